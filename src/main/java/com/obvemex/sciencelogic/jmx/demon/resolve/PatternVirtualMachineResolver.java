package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;
import com.sun.tools.attach.AttachNotSupportedException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Yields every local JVM that the attach API lists and the matcher accepts.
 */
public class PatternVirtualMachineResolver implements VirtualMachineResolver {

    private final VirtualMachineMatcher matcher = new PatternVirtualMachineMatcher();

    @Override
    public List<VirtualMachineIdentifier> resolve(VirtualMachineDefinition definition) {
        List<VirtualMachineIdentifier> identifiers = new ArrayList<>();
        for (VirtualMachineDescriptor descriptor : VirtualMachine.list()) {
            if (matcher.matches(definition, descriptor)) {
                try {
                    identifiers.add(new VirtualMachineIdentifier(getServiceUrl(descriptor), descriptor.id()));
                } catch (IOException | AttachNotSupportedException e) {
                    throw new VirtualMachineResolverRuntimeException("Cannot attach to JVM " + descriptor.id(), e);
                }
            }
        }
        return identifiers;
    }

    /**
     * Attaches to a local JVM and returns the JMX service URL of its local management agent, which
     * is started when it does not run yet.
     */
    public static String getServiceUrl(VirtualMachineDescriptor descriptor) throws IOException, AttachNotSupportedException {
        VirtualMachine virtualMachine = VirtualMachine.attach(descriptor);
        try {
            return virtualMachine.startLocalManagementAgent();
        } finally {
            virtualMachine.detach();
        }
    }
}
