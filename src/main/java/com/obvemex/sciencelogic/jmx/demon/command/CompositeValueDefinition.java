package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * A composite attribute whose thresholds are checked on the value under one key.
 */
public class CompositeValueDefinition extends ValueDefinition {
    private final String attributeKey;

    public CompositeValueDefinition(String attribute, String attributeKey) {
        super(attribute);
        this.attributeKey = attributeKey;
    }

    public String getAttributeKey() {
        return attributeKey;
    }
}
