/*
 * Turns one virtual machine definition into a list of identifiers for the machines it names.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;

import java.util.List;

public interface VirtualMachineResolver {

    List<VirtualMachineIdentifier> resolve(VirtualMachineDefinition definition);
}
