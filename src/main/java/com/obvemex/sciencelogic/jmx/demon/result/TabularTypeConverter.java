/*
 * Flattens TabularData into a CompositeResultData. Each row key, with its brackets removed, maps
 * to a list of strings built from that row's composite values.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

public class TabularTypeConverter implements OpenMBeanDataConverter<TabularType, TabularData> {

  private SimpleTypeToStringConverter<Object> toStringConverter = new SimpleTypeToStringConverter<>();

  @Override
  public ResultData convert(TabularType type, TabularData data) throws UnsupportedOpenTypeException {
    Map<String, String> valueMap = new HashMap<>();
    // This cast accepts only TabularDataSupport; any other TabularData implementation throws
    // ClassCastException.
    Set<Map.Entry<Object, Object>> entries = ((TabularDataSupport)data).entrySet();
    if(entries.size()>0) {
      for(Map.Entry<Object, Object> entry : entries) {
          // Row keys are lists, so a key printed as "[a, b]" becomes "a, b".
          String key = entry.getKey().toString().replace("[", "").replace("]", "");
          Object value = entry.getValue();
          // Rows whose value is not a CompositeDataSupport add nothing to the map.
          if(null != value && value instanceof CompositeDataSupport) {
            List<String> values = new ArrayList<>();
            for(Object v : ((CompositeDataSupport)value).values()) {
              // A nested composite expands into one "item = value" string for each of its items.
              if(v instanceof CompositeDataSupport) {
                Set<String> keys = ((CompositeDataSupport)v).getCompositeType().keySet();
                for(String k : keys) {
                  values.add(k+" = "+((CompositeDataSupport)v).get(k));
                }
              } else if(!key.equals(v)) {
                values.add(String.valueOf(v));
              }
            }
            // The list is stored in its List.toString form, for example "[x, 1]".
            valueMap.put(key,toStringConverter.convert(values));
          }
      }
    }
    return new CompositeResultData(valueMap);
  }

}
