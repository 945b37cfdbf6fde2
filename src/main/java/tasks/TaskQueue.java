/*
 * Holds futures so they can be cancelled together.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Background tasks started for one view, so they can all be cancelled when the view goes.
 */
public class TaskQueue {

    private final List<Future<?>> tasks = new ArrayList<>();

    /**
     * Synchronized so that cancelling and clearing happen as one step. cancel(true) interrupts
     * running tasks, and clearing makes a second call do nothing.
     */
    public synchronized void cancelAll() {
        for (Future<?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }
}
