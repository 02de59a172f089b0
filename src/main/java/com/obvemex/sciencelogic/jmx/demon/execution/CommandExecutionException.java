package com.obvemex.sciencelogic.jmx.demon.execution;

/**
 * Checked exception for a command that gave no result; the cause tells why.
 */
public class CommandExecutionException extends Exception {

    public CommandExecutionException(Throwable cause) {
        super(cause);
    }
}
