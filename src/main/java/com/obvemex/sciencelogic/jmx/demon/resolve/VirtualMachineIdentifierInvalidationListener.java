/*
 * Callback that receives a virtual machine identifier once it is invalidated.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

public interface VirtualMachineIdentifierInvalidationListener {

    void identifierInvalidated(VirtualMachineIdentifier identifier);
}
