/*
 * Wraps a task so the WatcherRegistry is told register and start before it runs and stop after it
 * ends, and stop still comes when the task throws.
 */
package unnamed;

import monitor.WatcherRegistry;

public final class TracedRunnable implements Runnable {
    public final Runnable task;

    public final WatcherRegistry tracer;

    public TracedRunnable(Runnable task, WatcherRegistry tracer) {
        this.task = task;
        this.tracer = tracer;
    }

    public final void run() {
        this.tracer.register(this.task);
        this.tracer.start(this.task);
        try {
            this.task.run();
            return;
        } finally {
            this.tracer.stop(this.task);
        }
    }
}
