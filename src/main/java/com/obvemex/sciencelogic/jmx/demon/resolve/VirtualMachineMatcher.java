/*
 * Predicate that decides whether a virtual machine definition matches a virtual machine descriptor
 * from the attach API.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;
import com.sun.tools.attach.VirtualMachineDescriptor;

public interface VirtualMachineMatcher {

    boolean matches(VirtualMachineDefinition definition, VirtualMachineDescriptor descriptor);
}
