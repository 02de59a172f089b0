package com.obvemex.sciencelogic.jmx.demon.result;

/**
 * Checked exception for a value whose type cannot be turned into result data.
 */
public class UnsupportedDataTypeException extends Exception {

  public UnsupportedDataTypeException(String message) {
    super(message);
  }
}
