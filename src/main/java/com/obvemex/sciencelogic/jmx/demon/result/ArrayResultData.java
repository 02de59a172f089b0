/*
 * Renders a name and its list as name=list; for example, "ids" with [1, 2] gives "ids=[1, 2]".
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import java.util.List;

/**
 * A named list of values, written as name=[value, ...].
 */
public class ArrayResultData extends ResultData {
  private final String name;
  private final List<String> values;

  public ArrayResultData(String name, List<String> values) {
    this.name = name;
    this.values = values;
  }

  @Override
  public String toString() {
    return name + "=" + values;
  }
}
