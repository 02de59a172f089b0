/*
 * Turns a value of an open simple type into SimpleResultData through SimpleTypeToStringConverter;
 * the type argument itself is not used.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import javax.management.openmbean.SimpleType;

public class SimpleTypeConverter<T> implements OpenMBeanDataConverter<SimpleType<T>, T> {

  private SimpleTypeToStringConverter<T> toStringConverter = new SimpleTypeToStringConverter<>();

  @Override
  public ResultData convert(SimpleType<T> type, T value) {
    return new SimpleResultData(toStringConverter.convert(value));
  }
}
