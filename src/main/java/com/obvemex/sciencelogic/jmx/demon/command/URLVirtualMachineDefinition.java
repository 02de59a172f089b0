package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * A JVM reached at a JMX service URL.
 */
public class URLVirtualMachineDefinition extends VirtualMachineDefinition {
    private final String url;

    public URLVirtualMachineDefinition(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
