package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.URLVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Always yields exactly one identifier, built from the definition's URL with no pid
 * (Result.NO_PID). Any other definition type throws IllegalArgumentException rather than returning an
 * empty list.
 */
public class URLVirtualMachineResolver implements VirtualMachineResolver {

    @Override
    public List<VirtualMachineIdentifier> resolve(VirtualMachineDefinition definition) {
        List<VirtualMachineIdentifier> identifiers = new ArrayList<>();
        if (definition instanceof URLVirtualMachineDefinition) {
            identifiers.add(new VirtualMachineIdentifier(((URLVirtualMachineDefinition) definition).getUrl(), Result.NO_PID));
            return identifiers;
        }

        throw new IllegalArgumentException("URL resolver supports URL definitions only");
    }
}
