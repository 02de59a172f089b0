/*
 * Singleton that chooses a converter from the runtime class of an open type: array, simple,
 * composite or tabular. Each call returns a new converter instance. Any other OpenType subclass
 * raises UnsupportedOpenTypeException.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularType;

public enum OpenMBeanDataConverterFactory {
  INSTANCE;

  public OpenMBeanDataConverter getConverter(OpenType<?> type) throws UnsupportedOpenTypeException {
    if (type instanceof ArrayType) {
      return new ArrayTypeConverter();
    } else if (type instanceof SimpleType) {
      return new SimpleTypeConverter();
    } else if (type instanceof CompositeType) {
      return new CompositeTypeConverter();
    } else if (type instanceof TabularType) {
      return new TabularTypeConverter();
    } else {
      throw new UnsupportedOpenTypeException(type);
    }
  }
}
