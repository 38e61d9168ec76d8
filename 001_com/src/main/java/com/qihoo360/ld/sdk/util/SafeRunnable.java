/*
 * Runnable base class that runs doWork and logs, then swallows, any Throwable so that it does not
 * escape run.
 */
package com.qihoo360.ld.sdk.util;

import java.sql.SQLException;

public abstract class SafeRunnable implements Runnable {
    @Override public void run() {
        try {
            doWork();
        } catch (Throwable ex) {
            Logger.error("execute runnable error.", ex);
        }
    }

    protected abstract void doWork() throws SQLException;
}
