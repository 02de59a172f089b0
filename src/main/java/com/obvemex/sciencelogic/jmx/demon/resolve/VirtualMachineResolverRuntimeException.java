/*
 * Unchecked resolver failure that always carries both a message and its underlying cause.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

public class VirtualMachineResolverRuntimeException extends RuntimeException {

    public VirtualMachineResolverRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
