/*
 * Holds the key-value pairs of a composite attribute. get and containsKey let a threshold check
 * look up one key. toString follows the map's iteration order, so {used=5, max=9} gives "used=5
 * max=9".
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Values by key, written as key=value pairs joined by single spaces.
 */
public class CompositeResultData extends ResultData {
  private final Map<String, String> values;

  public CompositeResultData(Map<String, String> values) {
    this.values = values;
  }

  public String get(String key) {
    return values.get(key);
  }

  public boolean containsKey(String key) {
    return values.containsKey(key);
  }

  @Override
  public String toString() {
    return values.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(" "));
  }
}
