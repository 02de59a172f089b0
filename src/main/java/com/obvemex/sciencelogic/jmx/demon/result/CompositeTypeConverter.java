/*
 * Flattens a CompositeData into a CompositeResultData that maps each item name to a string. The
 * keys come from the composite's type, not from the data. Tabular items are rendered through
 * TabularTypeConverter and simple items through toString.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import java.util.HashMap;
import java.util.Map;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularType;

public class CompositeTypeConverter implements OpenMBeanDataConverter<CompositeType, CompositeData> {

  private SimpleTypeToStringConverter<Object> toStringConverter = new SimpleTypeToStringConverter<>();

  @Override
  public ResultData convert(CompositeType type, CompositeData value) throws UnsupportedOpenTypeException {
    Map<String, String> valueMap = new HashMap<>();
    for (String key : type.keySet()) {
      OpenType<?> itemType = type.getType(key);
      if (itemType instanceof TabularType) {
        // An exception while reading or converting an item, including a ClassCastException, leaves
        // that key out of the map, and the loop goes on.
        try {
          TabularData td = (TabularData)value.get(key);
          TabularTypeConverter ttc = new TabularTypeConverter();
          ResultData rd = ttc.convert((TabularType)itemType,td);
          valueMap.put(key, rd.toString());
        } catch (Exception e) {
        }
      } else if (itemType instanceof SimpleType) {
        try {
          Object o = value.get(key);
          String s = toStringConverter.convert(o);
          valueMap.put(key, s);
        } catch (Exception e) {
        }
      } else {
        // An array or composite item aborts the whole conversion and reports that item's type
        // name.
        throw new UnsupportedOpenTypeException(itemType);
      }
    }
    return new CompositeResultData(valueMap);
  }
}
