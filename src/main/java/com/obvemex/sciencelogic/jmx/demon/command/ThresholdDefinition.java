package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * Defines thresholds for {@link ValueDefinition}.
 */
public abstract class ThresholdDefinition {
}
