package com.obvemex.sciencelogic.jmx.demon.output;

import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.List;

/**
 * Destination for batches of collected results; each implementation picks its transport.
 */
public interface Output {
    /**
     * Puts output to transport storage.
     */
    void write(List<Result> results);
}
