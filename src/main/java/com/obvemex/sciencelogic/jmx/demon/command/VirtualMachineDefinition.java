package com.obvemex.sciencelogic.jmx.demon.command;

/**
 * Defines a JVM that should be checked for MBeans.
 */
public abstract class VirtualMachineDefinition {
}
