package com.obvemex.sciencelogic.jmx.demon.resolve;

/**
 * A JVM reached at a JMX service URL, with its process id, or {@code Result.NO_PID} when that is
 * not known.
 */
public class VirtualMachineIdentifier {
    private final String url;
    private final String pid;

    public VirtualMachineIdentifier(String url, String pid) {
        this.url = url;
        this.pid = pid;
    }

    public String getUrl() {
        return url;
    }

    public String getPid() {
        return pid;
    }
}
