/*
 * Wraps one value as text; toString returns it unchanged, so it becomes the result's output.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

public class SimpleResultData extends ResultData {
  private final String value;

  public SimpleResultData(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
