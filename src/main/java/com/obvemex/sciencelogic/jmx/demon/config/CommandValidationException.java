package com.obvemex.sciencelogic.jmx.demon.config;

/**
 * Unchecked exception thrown when a command parameter is not valid.
 */
public class CommandValidationException extends RuntimeException {

    public CommandValidationException(String message) {
        super(message);
    }
}
