/*
 * Base for converted values; each subclass must supply toString as its rendered text.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

public abstract class ResultData {

  @Override
  public abstract String toString();

}
