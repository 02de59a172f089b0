/*
 * Contract for turning a value of a given open type into ResultData.
 */
package com.obvemex.sciencelogic.jmx.demon.result;

import javax.management.openmbean.OpenType;

public interface OpenMBeanDataConverter<T extends OpenType<V>, V> {
  ResultData convert(T type, V value) throws UnsupportedOpenTypeException;
}
