/*
 * Repeats a ScanTask on this handler's looper. schedule runs the task once immediately, then again
 * every intervalMillis (2000 ms by default) while isFinished is false. cancelAll drops every
 * pending post.
 */
package com.q360.lannonex.api.autoscan;

import android.os.Handler;
import android.os.Looper;

/**
 * 轮询间隔操作
 */
public class RepeatHandler extends Handler {
    private long intervalMillis = 2000L;

    public RepeatHandler(Looper looper) {
        super(looper);
    }

    public void schedule(final ScanTask task) {
        this.removeCallbacks(task);
        this.postDelayed(new Runnable() {
            public void run() {
                if (task != null && !task.isFinished()) {
                    task.run();
                    // Re-posting itself keeps the loop going; the first finished check ends it.
                    RepeatHandler.this.postDelayed(this, RepeatHandler.this.intervalMillis);
                }

            }
        }, this.intervalMillis);
        if (task != null) {
            task.run();
        }

    }

    public void setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void cancelAll() {
        this.removeCallbacksAndMessages(null);
    }
}
