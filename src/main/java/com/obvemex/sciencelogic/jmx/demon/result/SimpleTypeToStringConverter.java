/*
 * Renders a value with its own toString, so the value must be non-null.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

class SimpleTypeToStringConverter<T> {
  String convert(T value) {
    return value.toString();
  }
}
