package com.obvemex.sciencelogic.jmx.demon.command;

import java.util.regex.Pattern;

/**
 * A local JVM whose whole display name matches a regular expression.
 */
public class PatternVirtualMachineDefinition extends VirtualMachineDefinition {
    private final Pattern pattern;

    public PatternVirtualMachineDefinition(String matchPattern) {
        this.pattern = Pattern.compile(matchPattern);
    }

    public Pattern getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
