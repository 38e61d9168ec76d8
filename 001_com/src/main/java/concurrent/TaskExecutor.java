/*
 * A lazily created singleton that forwards disk-IO work, main-thread posting and the main-thread
 * check to an AndroidX DefaultTaskExecutor. It also adds delayed posting through a main-looper
 * Handler that is made on first use. Two static Executor adapters send their work through
 * getInstance, so they create the singleton on first use.
 */
package concurrent;

import java.util.concurrent.Executor;

public class TaskExecutor extends androidx.arch.core.executor.TaskExecutor {
    private androidx.arch.core.executor.TaskExecutor defaultTaskExecutor;
    private androidx.arch.core.executor.TaskExecutor delegate;
    private static volatile TaskExecutor instance;

    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().postToMainThread(command);
        }
    };

    private static final Executor ioThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            getInstance().executeOnDiskIO(command);
        }
    };

    private TaskExecutor() {
        this.defaultTaskExecutor = null;
        androidx.arch.core.executor.TaskExecutor defaultExecutorStrategy = new androidx.arch.core.executor.DefaultTaskExecutor();
        this.defaultTaskExecutor = defaultExecutorStrategy;
        this.delegate = defaultExecutorStrategy;
    }

    /**
     * Uses double-checked locking: the volatile field makes a fully built instance visible to
     * other threads, and the locked recheck stops two threads from each creating one.
     */
    public static TaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (TaskExecutor.class) {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        }
        return instance;
    }

    @Override
    public void executeOnDiskIO(Runnable r) {
        this.delegate.executeOnDiskIO(r);
    }

    @Override
    public boolean isMainThread() {
        return this.delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable r) {
        this.delegate.postToMainThread(r);
    }

    private android.os.Handler mainHandler;

    /**
     * Runs r on the main thread after delayMillis.
     */
    public void postDelayed(Runnable r, long delayMillis) {
        // The handler is created under this object's lock so that concurrent first calls share
        // one, while the post itself happens outside the lock.
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
            }
        }
        mainHandler.postDelayed(r, delayMillis);
    }
}
