/*
 * Collects one command's parameters in fields through the CommandProcessor calls and turns them
 * into a Command on endCommand. One builder is reused for every command of a configuration, so the
 * caller must set each parameter every time, as CommandJSONParser does. Invalid object names and
 * thresholds throw unchecked exceptions, which the parser wraps with the command's name.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

import com.google.common.base.Strings;
import com.obvemex.sciencelogic.jmx.demon.command.Command;
import com.obvemex.sciencelogic.jmx.demon.command.CompositeValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.NoThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.PatternVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.RangeThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ThresholdDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.URLVirtualMachineDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.ValueDefinition;
import com.obvemex.sciencelogic.jmx.demon.command.VirtualMachineDefinition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Builds one {@link Command} from the parameters set between startCommand and endCommand.
 */
public class CommandBuilder implements CommandProcessor {

    /**
     * [@]start:end, where start may be ~ and end may be left out, or [@]end alone.
     */
    private static final Pattern RANGE = Pattern.compile("(@)?(?:(~|-?\\d+):(-?\\d+)?|(-?\\d+))");

    /**
     * These fields are overwritten but never cleared, so a parameter not set for the current
     * command still holds the previous command's value.
     */
    private String name;
    private long groupId;
    private VirtualMachineDefinition virtualMachineDefinition;
    private ObjectName mBeanName;
    private String attribute;
    private String attributeKey;
    private ThresholdDefinition warningThreshold;
    private ThresholdDefinition criticalThreshold;
    private Command command;

    @Override
    public void startCommand(String name, long groupId) {
        this.name = name;
        this.groupId = groupId;
    }

    @Override
    public void endCommand() {
        // A null or empty key means a plain attribute; any other key makes a composite definition
        // whose thresholds apply to the value under that key.
        ValueDefinition valueDefinition = Strings.isNullOrEmpty(attributeKey)
                ? new ValueDefinition(attribute)
                : new CompositeValueDefinition(attribute, attributeKey);
        command = new Command(name, groupId, virtualMachineDefinition, mBeanName, valueDefinition,
                warningThreshold, criticalThreshold);
    }

    /**
     * The command finished by the last endCommand.
     */
    public Command getCommand() {
        return command;
    }

    @Override
    public void startVirtualMachineMatchPattern(String matchPattern) {
        virtualMachineDefinition = new PatternVirtualMachineDefinition(matchPattern);
    }

    @Override
    public void startVirtualMachineURL(String url) {
        virtualMachineDefinition = new URLVirtualMachineDefinition(url);
    }

    @Override
    public void startMBeanName(String name) {
        try {
            // The ObjectName constructor checks the syntax here, so a malformed name refuses the
            // configuration before any JVM is contacted.
            mBeanName = new ObjectName(name);
        } catch (MalformedObjectNameException e) {
            throw new CommandValidationException("Malformed object name: " + name);
        }
    }

    @Override
    public void startMBeanAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public void startMBeanAttributeKey(String attributeKey) {
        this.attributeKey = attributeKey;
    }

    @Override
    public void startWarningThreshold(String threshold) {
        warningThreshold = parseThreshold(threshold);
    }

    @Override
    public void startCriticalThreshold(String threshold) {
        criticalThreshold = parseThreshold(threshold);
    }

    /**
     * Group 1 is the optional @ that makes the range inside, group 2 the start (a number or ~),
     * group 3 the end after the colon, and group 4 an end given alone.
     */
    private static ThresholdDefinition parseThreshold(String threshold) {
        if (Strings.isNullOrEmpty(threshold)) {
            return new NoThresholdDefinition();
        }
        Matcher matcher = RANGE.matcher(threshold);
        if (!matcher.matches()) {
            throw new ThresholdValidationException();
        }
        String start = matcher.group(2);
        String end = matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
        // A missing start means 0 and ~ means Long.MIN_VALUE; a missing end means Long.MAX_VALUE.
        // So "10" gives outside 0..10, "@10:20" inside 10..20, "~:5" outside MIN..5 and "5:"
        // outside 5..MAX.
        long leftBorder = start == null ? 0 : start.equals("~") ? Long.MIN_VALUE : Long.parseLong(start);
        long rightBorder = end == null ? Long.MAX_VALUE : Long.parseLong(end);
        // Reversed borders such as "20:10" are refused here; digits too long for a long make
        // parseLong throw a NumberFormatException instead.
        if (leftBorder > rightBorder) {
            throw new ThresholdValidationException();
        }
        return new RangeThresholdDefinition(matcher.group(1) != null, leftBorder, rightBorder);
    }
}
