/*
 * Immutable holder of one check, filled by CommandBuilder and read by JmxCommandExecutor. The
 * virtual machine definition chooses the resolver, and the MBean name and value definition choose
 * what is read. The critical threshold is checked before the warning one to set the error code.
 * The name and group id are copied into the command's result.
 */
package com.obvemex.sciencelogic.jmx.demon.command;

import javax.management.ObjectName;

/**
 * One configured check: which JVM, which MBean attribute, and the thresholds it is checked against.
 */
public class Command {
    private final String name;
    /**
     * Carried unchanged into the result; scheduling goes by interval, not by group.
     */
    private final long groupId;
    private final VirtualMachineDefinition virtualMachineDefinition;
    private final ObjectName mBeanName;
    private final ValueDefinition valueDefinition;
    /**
     * When built through CommandJSONParser, both thresholds are set, and a missing one becomes
     * NoThresholdDefinition rather than null.
     */
    private final ThresholdDefinition warningThreshold;
    private final ThresholdDefinition criticalThreshold;

    public Command(String name, long groupId, VirtualMachineDefinition virtualMachineDefinition, ObjectName mBeanName,
                   ValueDefinition valueDefinition, ThresholdDefinition warningThreshold, ThresholdDefinition criticalThreshold) {
        this.name = name;
        this.groupId = groupId;
        this.virtualMachineDefinition = virtualMachineDefinition;
        this.mBeanName = mBeanName;
        this.valueDefinition = valueDefinition;
        this.warningThreshold = warningThreshold;
        this.criticalThreshold = criticalThreshold;
    }

    public String getName() {
        return name;
    }

    public long getGroupId() {
        return groupId;
    }

    public VirtualMachineDefinition getVirtualMachineDefinition() {
        return virtualMachineDefinition;
    }

    public ObjectName getMBeanName() {
        return mBeanName;
    }

    public ValueDefinition getValueDefinition() {
        return valueDefinition;
    }

    public ThresholdDefinition getWarningThreshold() {
        return warningThreshold;
    }

    public ThresholdDefinition getCriticalThreshold() {
        return criticalThreshold;
    }
}
