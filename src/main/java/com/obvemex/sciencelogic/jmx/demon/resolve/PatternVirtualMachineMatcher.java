/*
 * Decides whether a listed local JVM belongs to a pattern definition.
 */
package com.obvemex.sciencelogic.jmx.demon.resolve;

import com.obvemex.sciencelogic.jmx.demon.command.PatternVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;
import com.sun.tools.attach.VirtualMachineDescriptor;

/**
 * A JVM matches when the definition's pattern matches its whole display name.
 */
public class PatternVirtualMachineMatcher implements VirtualMachineMatcher {

    @Override
    public boolean matches(VirtualMachineDefinition definition, VirtualMachineDescriptor descriptor) {
        // matches() needs the whole display name to fit, so "app" does not match "app.Main"; a
        // non-pattern definition fails the cast with ClassCastException.
        return ((PatternVirtualMachineDefinition) definition).getPattern().matcher(descriptor.displayName()).matches();
    }
}
