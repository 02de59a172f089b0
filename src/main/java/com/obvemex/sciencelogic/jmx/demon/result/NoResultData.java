/*
 * ResultData with no text: its toString always throws UnsupportedOperationException.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

public class NoResultData extends ResultData {

  @Override
  public String toString() {
    throw new UnsupportedOperationException();
  }
}
