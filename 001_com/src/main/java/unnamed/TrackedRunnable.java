/*
 * Wraps a Runnable with a registry start before running and a reset afterwards; the reset runs in
 * finally even when run throws, and no register call is made.
 */
package unnamed;

import monitor.WatcherRegistry;

public final class TrackedRunnable implements Runnable {

    public final Runnable runnable;
    public final WatcherRegistry tracker;

    public TrackedRunnable(Runnable runnable, WatcherRegistry tracker) {
        this.runnable = runnable;
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.start(runnable);
        try {
            runnable.run();
        } finally {
            tracker.reset(runnable);
        }
    }
}
