package com.obvemex.sciencelogic.jmx.demon.output;

import com.obvemex.sciencelogic.jmx.demon.result.Result;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queues each batch, so that writers don't wait for the transport; a thread of its own hands the
 * batches to {@link #doWrite(List)} in the order they came.
 */
public abstract class QueuedOutput implements Output {

    private final BlockingQueue<List<Result>> queue = new LinkedBlockingQueue<>();

    protected QueuedOutput() {
        Thread writer = new Thread(() -> {
            try {
                while (true) {
                    doWrite(queue.take());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }, getClass().getSimpleName());
        writer.setDaemon(true);
        writer.start();
    }

    @Override
    public void write(List<Result> results) {
        queue.add(results);
    }

    protected abstract void doWrite(List<Result> results);
}
