/*
 * Tests a numeric reading against a range threshold. Only RangeThresholdDefinition is accepted.
 * The value is read as a long, either from simple data or from the composite entry named by the
 * value definition's attribute key, and is then compared with the two borders. A value that cannot
 * be read as a long counts as not reached.
 */
package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.command.CompositeValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.RangeThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.result.CompositeResultData;
import com.obvemex.sciencelogic.jmx.demon.result.ResultData;
import com.obvemex.sciencelogic.jmx.demon.result.SimpleResultData;

public class RangeThresholdChecker implements ThresholdChecker {

    @Override
    public boolean checkReached(ValueDefinition valueDefinition, ThresholdDefinition thresholdDefinition, ResultData resultData) {

        // A null definition fails this test as well and throws.
        if (!(thresholdDefinition instanceof RangeThresholdDefinition)) {
            throw new IllegalArgumentException("Only range thresholds are supported");
        }

        RangeThresholdDefinition rangeThresholdDefinition = (RangeThresholdDefinition) thresholdDefinition;

        // If Long.valueOf throws NumberFormatException, the exception is swallowed and control
        // falls through to the composite check. For data that is not composite, that ends at the
        // final return false.
        if (resultData instanceof SimpleResultData) {
            try {
                return checkReached(
                        rangeThresholdDefinition,
                        Long.valueOf(((SimpleResultData) resultData).getValue()));
            } catch (NumberFormatException e) {
                // not a number; fall through to the checks below
            }
        }

        if (resultData instanceof CompositeResultData) {

            try {
                CompositeResultData compositeData = (CompositeResultData) resultData;
                // The cast assumes composite data always comes with a CompositeValueDefinition.
                // Any other value definition throws a ClassCastException, which is not caught
                // here.
                CompositeValueDefinition compositeValueDefinition = (CompositeValueDefinition) valueDefinition;

                String key = compositeValueDefinition.getAttributeKey();
                // A key that is absent from the composite data means not reached, rather than an
                // error.
                if (!compositeData.containsKey(key)) {
                    return false;
                }
                return checkReached(rangeThresholdDefinition, Long.parseLong(compositeData.get(key)));
            } catch (NumberFormatException e) {
                return false;
            }
        }

        return false;
    }

    /**
     * In inside mode both borders are inclusive: with borders 10 and 20, the value 20 is reached
     * and 21 is not. In outside mode, 9 and 21 are reached, but 10 and 20 are not.
     */
    private boolean checkReached(RangeThresholdDefinition rangeThresholdDefinition, long value) {
        if (rangeThresholdDefinition.isInside()) {
            return rangeThresholdDefinition.getLeftBorder() <= value
                    && rangeThresholdDefinition.getRightBorder() >= value;
        } else {
            return rangeThresholdDefinition.getLeftBorder() > value
                    || rangeThresholdDefinition.getRightBorder() < value;
        }
    }
}
