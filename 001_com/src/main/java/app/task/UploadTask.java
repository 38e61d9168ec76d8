package app.task;

/**
 * A unit of statistics work (send, save, set up) handed to the reporter's executor; run() does
 * runTask(), and a failure in it ends only this task. The flag says whether the caller wants the
 * work done right away.
 */
public abstract class UploadTask implements Runnable {
    protected final boolean immediate;

    protected UploadTask(boolean immediate) {
        this.immediate = immediate;
    }

    public abstract void runTask() throws Exception;

    @Override
    public void run() {
        try {
            runTask();
        } catch (Exception e) {
            android.util.Log.w("UploadTask", "task failed", e);
        }
    }
}
