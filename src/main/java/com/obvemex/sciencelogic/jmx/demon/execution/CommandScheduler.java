/*
 * Keeps one repeating task per interval on a single scheduler thread. Each run executes that
 * interval's commands in order and writes the gathered results as one batch. schedule replaces the
 * whole set of tasks and is called from the daemon's main loop.
 */
package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.command.Command;
import com.obvemex.sciencelogic.jmx.demon.output.Output;
import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the commands of each interval every interval seconds and writes their results to the
 * output as one batch.
 */
public class CommandScheduler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandScheduler.class);

    /**
     * One thread runs every task, so runs of different intervals never overlap, and a slow run
     * delays the others.
     */
    private final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    private final List<ScheduledFuture<?>> tasks = new ArrayList<>();
    private final CommandExecutor commandExecutor;
    private final Output output;

    public CommandScheduler(CommandExecutor commandExecutor, Output output) {
        this.commandExecutor = commandExecutor;
        this.output = output;
    }

    /**
     * Cancels the running commands and starts the given ones, keyed by their interval in seconds.
     */
    public void schedule(Map<Long, List<Command>> commandsByInterval) {
        // cancel(false) lets a run already in progress finish, so one more batch from the old
        // configuration may still be written.
        tasks.forEach(task -> task.cancel(false));
        tasks.clear();
        commandsByInterval.forEach((interval, commands) -> {
            LOGGER.info("Running {} command(s) every {} s", commands.size(), interval);
            // The initial delay of 0 makes a new configuration produce results at once; for
            // example, {30=[a, b], 60=[c]} runs a and b every 30 s and c every 60 s.
            tasks.add(executorService.scheduleAtFixedRate(() -> run(commands), 0, interval, TimeUnit.SECONDS));
        });
    }

    private void run(List<Command> commands) {
        List<Result> results = new ArrayList<>();
        for (Command command : commands) {
            try {
                results.addAll(commandExecutor.execute(command));
            } catch (CommandExecutionException e) {
                LOGGER.error("Command '{}' failed: {}", command.getName(), e.getCause().toString());
            }
        }
        // A failed command is only logged; if every command fails, no batch is written at all.
        if (!results.isEmpty()) {
            output.write(results);
        }
    }
}
