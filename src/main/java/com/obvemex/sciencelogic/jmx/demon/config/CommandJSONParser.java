/*
 * Turns the agent's JSON array into commands grouped by interval. Jackson maps the text to
 * CommandJSON objects, and each is fed through one shared CommandBuilder in a fixed order of calls
 * that ends with endCommand. Any bad command refuses the whole configuration with a
 * CommandParserException that names it, so no partial map is ever returned.
 */
package com.obvemex.sciencelogic.jmx.demon.config;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvemex.sciencelogic.jmx.demon.command.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the JSON configuration and drives a {@link CommandProcessor} through each of its commands.
 */
public class CommandJSONParser {

    /**
     * A process starting with this prefix is used as a JMX service URL; any other text is a
     * regular expression for local display names.
     */
    private static final String URL_PREFIX = "service:jmx:";

    /**
     * Returns the commands grouped by their interval in seconds.
     */
    public static Map<Long, List<Command>> parse(String json) throws CommandParserException {
        CommandJSON[] commands;
        try {
            commands = new ObjectMapper().readValue(json, CommandJSON[].class);
        } catch (JsonProcessingException e) {
            throw new CommandParserException("Configuration is not valid JSON: " + e.getOriginalMessage());
        }

        // The TreeMap keeps intervals in ascending order, so the scheduler starts them in that
        // order.
        Map<Long, List<Command>> commandsByInterval = new TreeMap<>();
        CommandBuilder builder = new CommandBuilder();
        for (CommandJSON command : commands) {
            long interval = parseInterval(command);
            try {
                builder.startCommand(command.getName(), command.getGroupid());
                if (command.getProcess().startsWith(URL_PREFIX)) {
                    builder.startVirtualMachineURL(command.getProcess());
                } else {
                    builder.startVirtualMachineMatchPattern(command.getProcess());
                }
                builder.startMBeanName(command.getObject());
                builder.startMBeanAttribute(command.getAttribute());
                builder.startMBeanAttributeKey(command.getSubattribute());
                builder.startWarningThreshold(command.getWarnthreshold());
                builder.startCriticalThreshold(command.getCritthreshold());
                builder.endCommand();
            } catch (RuntimeException e) {
                throw new CommandParserException(String.format("Command '%s': %s", command.getName(), e.getMessage()));
            }
            commandsByInterval.computeIfAbsent(interval, key -> new ArrayList<>()).add(builder.getCommand());
        }
        return commandsByInterval;
    }

    private static long parseInterval(CommandJSON command) throws CommandParserException {
        long interval;
        try {
            // A non-numeric interval falls to 0, so "abc", "0" and "-5" are all refused, while
            // "30" gives 30 seconds.
            interval = Long.parseLong(command.getInterval());
        } catch (NumberFormatException e) {
            interval = 0;
        }
        if (interval <= 0) {
            throw new CommandParserException(String.format(
                    "Command '%s': interval '%s' is not a whole number of seconds above 0", command.getName(), command.getInterval()));
        }
        return interval;
    }
}
