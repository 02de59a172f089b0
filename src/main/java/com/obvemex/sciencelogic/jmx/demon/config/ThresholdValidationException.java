package com.obvemex.sciencelogic.jmx.demon.config;

/**
 * Exception thrown when threshold validation fails.
 */
public class ThresholdValidationException extends CommandValidationException {

    /**
     * The message is always this fixed text; the offending value is not included.
     */
    public ThresholdValidationException() {
        super("Error in threshold definition");
    }
}
