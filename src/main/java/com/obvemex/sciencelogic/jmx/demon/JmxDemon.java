/*
 * Starts the daemon and then loops with no exit of its own: each pass runs one step of the socket
 * lifecycle. When the shared configuration source reports a change, the pass parses it and hands
 * the commands, grouped by interval, to the scheduler. The same source is given to SocketOutput.
 * With "sysout" the scheduler's results go to standard output, and otherwise to the agent's
 * collector.
 */
package com.obvemex.sciencelogic.jmx.demon;

import com.obvemex.sciencelogic.jmx.demon.config.CommandJSONParser;
import com.obvemex.sciencelogic.jmx.demon.config.CommandJSONSource;
import com.obvemex.sciencelogic.jmx.demon.config.CommandParserException;
import com.obvemex.sciencelogic.jmx.demon.execution.CommandScheduler;
import com.obvemex.sciencelogic.jmx.demon.execution.JmxCommandExecutor;
import com.obvemex.sciencelogic.jmx.demon.execution.SocketExecutionLifecycle;
import com.obvemex.sciencelogic.jmx.demon.output.AfCollectorOutput;
import com.obvemex.sciencelogic.jmx.demon.output.SocketOutput;
import com.obvemex.sciencelogic.jmx.demon.output.SysOutOutput;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts the daemon: {@code [port] [sysout]}. It handles the agent's messages until the agent
 * tells it to exit, and runs each configuration that the agent sends.
 */
public class JmxDemon {

    private static final Logger LOGGER = LoggerFactory.getLogger(JmxDemon.class);
    private static final String SYSOUT = "sysout";

    public static void main(String[] args) throws InterruptedException {
        List<String> arguments = Arrays.asList(args);
        // The first argument is a port unless it is "sysout", and "sysout" may also follow it. So
        // ["9000", "sysout"] sets port 9000 and prints, while ["sysout"] sets no port. A
        // non-numeric port ends main with a NumberFormatException.
        if (!arguments.isEmpty() && !arguments.get(0).equals(SYSOUT)) {
            SocketOutput.setPort(Integer.parseInt(arguments.get(0)));
        }
        CommandJSONSource commandJSONSource = new CommandJSONSource();
        SocketOutput.setCmdJSON(commandJSONSource);
        CommandScheduler scheduler = new CommandScheduler(new JmxCommandExecutor(),
                arguments.contains(SYSOUT) ? new SysOutOutput() : new AfCollectorOutput());

        SocketExecutionLifecycle lifecycle = new SocketExecutionLifecycle();
        while (true) {
            lifecycle.run();
            if (commandJSONSource.hasChanges()) {
                try {
                    // When the configuration is refused, schedule is not called, so the tasks of
                    // the last accepted configuration keep running.
                    scheduler.schedule(CommandJSONParser.parse(commandJSONSource.readJSON()));
                } catch (CommandParserException e) {
                    LOGGER.error("Configuration refused, the running one goes on: {}", e.getMessage());
                }
            }
            // receiving does not block, so wait a little before asking again
            Thread.sleep(100);
        }
    }
}
