/*
 * Converts an open-MBean array value into ResultData. Arrays of composites become one
 * CompositeResultData, keyed by each element's name item. One-dimensional arrays of simple values
 * become an ArrayResultData of their strings. Any other element type raises
 * UnsupportedOpenTypeException.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.SimpleType;

public class ArrayTypeConverter<T> implements OpenMBeanDataConverter<ArrayType<T[]>, T[]> {
  private SimpleTypeToStringConverter<T> toStringConverter = new SimpleTypeToStringConverter<>();
  @Override
  public ResultData convert(ArrayType<T[]> type, T[] values) throws UnsupportedOpenTypeException {
    if(type.getElementOpenType() instanceof CompositeType) {
      List<CompositeResultData> resultDataList = new ArrayList<>();
      for(Object v: values) {
        // Each element goes through a new CompositeTypeConverter, so a nested item type that
        // converter rejects aborts the whole array.
        CompositeResultData resultData = (CompositeResultData)new CompositeTypeConverter().convert((CompositeType) type.getElementOpenType(), (CompositeData) v);
        resultDataList.add(resultData);
      }
      // key each element by its "name" item and drop that item from its text
      Map<String, String> valueMap = new HashMap<>();
      for(CompositeResultData d : resultDataList) {
        // Two elements with the same name item share one key in the HashMap, and the later
        // element's text replaces the earlier one.
        valueMap.put(d.get("name"), d.toString().replace(" name="+d.get("name"), ""));
      }
      return new CompositeResultData(valueMap);
    } else if(type.getElementOpenType() instanceof SimpleType && type.getDimension() == 1) {
      // Lists.transform returns a lazy view, so each element is converted to a string again every
      // time the list is read.
      return new ArrayResultData("val",Lists.transform(Lists.newArrayList(values), new Function<T, String>() {
        @Override
        public String apply(@Nullable T input) {
          return toStringConverter.convert(input);
        }
      }));
    }
    // Multi-dimensional simple arrays, and arrays of tabular or array elements, reach this line.
    throw new UnsupportedOpenTypeException(type.getElementOpenType());
  }

}
