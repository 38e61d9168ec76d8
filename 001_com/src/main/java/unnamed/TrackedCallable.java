/*
 * Wraps a Callable so the registry sees register and start before each call and stop in a finally
 * block after it; the result or exception passes through unchanged.
 */
package unnamed;

import java.util.concurrent.Callable;

import monitor.WatcherRegistry;

public final class TrackedCallable implements Callable {

    public final Callable callable;
    public final WatcherRegistry tracker;

    public TrackedCallable(Callable callable, WatcherRegistry tracker) {
        this.callable = callable;
        this.tracker = tracker;
    }

    @Override
    public Object call() throws Exception {
        tracker.register(callable);
        tracker.start(callable);
        try {
            return callable.call();
        } finally {
            tracker.stop(callable);
        }
    }
}
