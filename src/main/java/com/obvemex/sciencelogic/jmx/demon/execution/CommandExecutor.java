package com.obvemex.sciencelogic.jmx.demon.execution;

import com.obvemex.sciencelogic.jmx.demon.command.Command;
import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.List;

/**
 * Executes a command, producing command results.
 */
public interface CommandExecutor {

    /**
     * Executes the given command and returns its results.
     */
    List<Result> execute(Command command) throws CommandExecutionException;
}
