/*
 * Starts a fixed pool of two threads lazily, on the first execute. clear interrupts running tasks
 * and drops queued ones. Both methods synchronize on the pool, so they never race on the executor
 * field.
 */
package com.raltalor.purple.storytellingengine.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker threads on which the engines of one activity read their pages and files.
 */
public class ResourcePool {

    private ExecutorService executor;

    public synchronized void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        executor.execute(task);
    }

    /**
     * Stops the work in progress; later work starts new threads.
     */
    public synchronized void clear() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
