/*
 * Checked resolver error thrown when a definition matches no virtual machine; the message quotes
 * the definition's toString.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;

public class VirtualMachineNotFoundException extends VirtualMachineResolverException {

    public VirtualMachineNotFoundException(VirtualMachineDefinition definition) {
        super(String.format("Virtual machine definition does not match any virtual machine: '%s'", definition.toString()));
    }
}
