/*
 * Holds one lazily created instance, made inside a class-level lock after a second null check.
 */
package com.qihoo.pushsdk.utils;

public class ThreadExecutorUtils {
    private static final String TAG = "ThreadExecutorUtils";

    private static ThreadExecutorUtils mInstance;

    public ThreadExecutorUtils getInstance() {
        if (mInstance == null) {
            synchronized (ThreadExecutorUtils.class) {
                if (mInstance == null) {
                    mInstance = new ThreadExecutorUtils();
                }
            }
        }
        return mInstance;
    }

    private ThreadExecutorUtils() {

    }


    public void execute(Runnable runnable) {

    }
}
