package app.config;

/**
 * Holds one value that may arrive later: get() waits until set() has stored a value, while the
 * value field can be read at once (null until set).
 */
public final class BlockingHolder<V> {
    public volatile V value;

    public synchronized void set(V newValue) {
        value = newValue;
        notifyAll();
    }

    public synchronized V get() throws InterruptedException {
        while (value == null) {
            wait();
        }
        return value;
    }
}
