package com.obvemex.sciencelogic.jmx.demon.config;

/**
 * Command builder interface used to set command parameters as
 * they are parsed.
 */
public interface CommandProcessor {

    /**
     * Initializes internal builders for a new command. The command parameters must
     * be set before calling {@link #endCommand()}.
     */
    void startCommand(String name, long groupId);

    /**
     * Finalizes the current command.
     */
    void endCommand();

    /**
     * Each start method below sets one parameter of the current command. They are called between
     * startCommand and endCommand.
     */
    void startVirtualMachineMatchPattern(String matchPattern);

    void startVirtualMachineURL(String url);

    void startMBeanName(String name);

    void startMBeanAttribute(String attribute);

    void startMBeanAttributeKey(String attributeKey);

    void startWarningThreshold(String threshold);

    void startCriticalThreshold(String threshold);
}
