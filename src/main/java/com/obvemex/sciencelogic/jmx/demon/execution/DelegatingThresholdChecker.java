/*
 * Decides whether a threshold is reached by returning false at once for NoThresholdDefinition and
 * handing every other definition to one RangeThresholdChecker, which is created in the constructor
 * and reused.
 */
package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.command.NoThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.result.ResultData;

public class DelegatingThresholdChecker implements ThresholdChecker {

    private final RangeThresholdChecker rangeThresholdChecker;

    public DelegatingThresholdChecker() {
        this.rangeThresholdChecker = new RangeThresholdChecker();
    }

    @Override
    public boolean checkReached(ValueDefinition valueDefinition, ThresholdDefinition thresholdDefinition, ResultData resultData) {

        // Tested first because RangeThresholdChecker throws IllegalArgumentException for anything
        // that is not a RangeThresholdDefinition, and that includes this type.
        if (thresholdDefinition instanceof NoThresholdDefinition) {
            return false;
        }

        return rangeThresholdChecker.checkReached(valueDefinition, thresholdDefinition, resultData);
    }
}
