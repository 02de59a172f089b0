package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * Means that no thresholds are defined for this value.
 */
public class NoThresholdDefinition extends ThresholdDefinition {
}
