/*
 * Checked exception that carries only a message, with no cause.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

public class CommandParserException extends Exception {

    public CommandParserException(String message) {
        super(message);
    }
}
