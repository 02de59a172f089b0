/*
 * Checked resolver error thrown when one virtual machine definition matches several machines; the
 * message quotes the definition's toString.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;

public class NotUniqueVirtualMachineException extends VirtualMachineResolverException {

    public NotUniqueVirtualMachineException(VirtualMachineDefinition definition) {
        super(String.format("Virtual machine definition matches more then one virtual machine: '%s'", definition.toString()));
    }
}
