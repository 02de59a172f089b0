/*
 * Signals an open type that no converter handles; its message is the type's name.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import javax.management.openmbean.OpenType;

public class UnsupportedOpenTypeException extends UnsupportedDataTypeException {
  public UnsupportedOpenTypeException(OpenType<?> type) {
    super(type.getTypeName());
  }
}
