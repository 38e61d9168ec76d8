/*
 * Runs background tasks on one shared pool of six threads, and recreates the pool if it was shut
 * down so later submissions still run.
 */
package com.qihoo.smarthome.app.okhttputils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {
    private static ExecutorService executorService = Executors.newFixedThreadPool(6);

    private TaskExecutor() {
    }

    public static Future Execute(Runnable runnable) {
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(6);
            return executorService.submit(runnable);
        }
        return executorService.submit(runnable);
    }

    public static void shutdownNow() {
        // Interrupts running tasks and discards queued ones; the next Execute call builds a fresh
        // pool.
        executorService.shutdownNow();
    }
}
