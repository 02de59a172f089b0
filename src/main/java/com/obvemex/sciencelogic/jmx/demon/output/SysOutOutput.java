/*
 * Prints each result of a batch to standard output on its own line, using Result.toString, in list
 * order.
 */
package com.obvemex.sciencelogic.jmx.demon.output;

import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.List;

public class SysOutOutput extends QueuedOutput implements Output {

    @Override
    public void doWrite(List<Result> results) {
        for (Result result : results) {
            System.out.println(result.toString());
        }
    }
}
