package upload;

import android.content.Context;

import app.report2.ReportSender;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Sends the stored statistics packages (ReportSender.sendStoredData) on one worker thread, at
 * once or after a delay; a new request replaces a delayed one that has not started yet.
 * ReportSender is set up by QHStatAgent.init before any upload is asked for.
 */
public final class UploadScheduler {
    private static UploadScheduler instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pending;

    public static synchronized UploadScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new UploadScheduler();
        }
        return instance;
    }

    public void uploadNow() {
        uploadDelayed(0);
    }

    /** The delay is in milliseconds. */
    public synchronized void uploadDelayed(long delay) {
        if (pending != null && !pending.isDone()) {
            pending.cancel(false);
        }
        pending = worker.schedule(ReportSender::sendStoredData, Math.max(0, delay), TimeUnit.MILLISECONDS);
    }

    /** Sends what is stored now, without waiting for a delayed upload. */
    public void flush() {
        uploadNow();
    }
}
