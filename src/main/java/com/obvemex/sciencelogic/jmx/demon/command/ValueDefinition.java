package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * Defines the MBean attribute whose value is read.
 */
public class ValueDefinition {
    private final String attribute;

    public ValueDefinition(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }
}
