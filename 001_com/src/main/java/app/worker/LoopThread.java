package app.worker;

/**
 * Runnable whose run() keeps calling doWork() until stop() or an exception ends the loop, then
 * reports once through onError(). Instances start stopped; start() launches a fresh thread and
 * loopCount starts over at zero.
 */
public abstract class LoopThread implements Runnable {

    public volatile Thread thread = null;
    protected volatile String tag = "";

    private volatile boolean stopped = false;
    private volatile boolean finished = true;
    private volatile Exception error = null;
    private volatile long loopCount = 0;

    public LoopThread() {
        // Begins stopped so that the first start() call actually creates the thread.
        stopped = true;
        tag = getClass().getSimpleName();
    }

    /**
     * Record an error and stop the thread
     */
    public synchronized void fail(Exception e) {
        this.error = e;
        stop();
    }

    /**
     * Stop the loop and interrupt the running thread
     */
    public synchronized void stop() {
        // Does nothing when the loop is already stopped, so repeated or late stop() calls are
        // harmless.
        if (thread != null && !stopped) {
            stopped = true;

            // The interrupt wakes a doWork() that is blocked in a wait, so the loop can see the
            // stopped flag.
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Start the loop thread
     */
    public synchronized void start() {
        // Ignored while the loop is running, which keeps a second thread from being created.
        if (stopped) {
            stopped = false;
            thread = new Thread(this, tag);
            loopCount = 0;
            thread.start();
        }
    }

    /**
     * Perform an operation, called repeatedly untill thread is stopped.
     *
     * @throws InterruptedException
     */
    protected abstract void doWork() throws InterruptedException;

    /**
     * Method executed when the loop ends. This will be the last point where exceptions can be examined to assess
     * reasons for failure.
     *
     * @param e The recorded exception, or null if the loop ended without one.
     */
    protected abstract void onError(Exception e);

    /**
     * Method executed at start. Do last checks before doWork is called repeatedly.
     */
    protected void onStart() {

    }

    /**
     * Runnable interface implementation
     */
    public final void run() {
        try {
            finished = false;
            onStart();

            // The flag is checked only between iterations, so one doWork() call that is already
            // running will finish first.
            while (!stopped && thread == Thread.currentThread()) {
                doWork();
                loopCount++;
            }
        } catch (Exception e) {
            // An error set through fail() takes priority over the exception the loop later
            // catches, such as the interrupt caused by stop().
            synchronized (this) {
                if (thread == Thread.currentThread()) {
                    stopped = true;
                    thread = null;
                }
                if (error == null && thread == null) {
                    error = e;
                }
            }
        } finally {
            // finished is set before onError runs, so isFinished() can already report true while
            // onError is still executing.
            Exception err = null;
            synchronized (this) {
                if (thread == null || thread == Thread.currentThread()) {
                    finished = true;
                    err = error;
                    // Cleared so a later start() does not report the previous run's error again.
                    error = null;
                }
            }
            onError(err);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public LoopThread(String tag) {
        stopped = true;
        this.tag = tag;
    }

}
