/*
 * Contract for deciding whether the value in a result reaches a given threshold, using the value
 * definition to locate that value.
 */
package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.command.ThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.result.ResultData;

public interface ThresholdChecker {

    boolean checkReached(ValueDefinition valueDefinition, ThresholdDefinition thresholdDefinition, ResultData resultData);
}
