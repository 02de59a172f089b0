/*
 * Checked base exception for resolution failures, carrying a message and, optionally, the
 * underlying cause.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

public class VirtualMachineResolverException extends Exception {

    public VirtualMachineResolverException(String message) {
        super(message);
    }

    public VirtualMachineResolverException(String message, Throwable cause) {
        super(message, cause);
    }
}
