/*
 * Debug-only assertions: while QHLogPrinter.isDebug() is true, a false condition or a call on the
 * wrong thread throws RuntimeException with ThreadInfo's description of the current thread.
 * safeCheckCrash throws unconditionally in debug. With debug off, every method returns without
 * doing anything.
 */
package com.qihoo.sdk.qhadsdk.util;

import unnamed.ThreadInfo;

/**
 * safe做个辅助判断有没有问题
 */
public class PredicateUtils {
    /**
     * Unlike the other checks there is no condition: in debug this always throws, carrying e as
     * the cause.
     */
    public static void safeCheckCrash(String source, String logstr, Throwable e) {
        if ( QHLogPrinter.isDebug()) {
            throw new RuntimeException(source + " " + logstr, e);
        }
    }

    static public void safeCheck(boolean boolin) {
        if ( QHLogPrinter.isDebug()) {
            if (boolin) {
                ;
            } else {
                throw new RuntimeException("com.qihoo.appstore assert "
                        + ThreadInfo.describeThread());
            }
        }
    }

    /**
     * Same as safeCheck(boolean), with text appended to the exception message.
     */
    static public void safeCheck(boolean boolin, String text) {
        if ( QHLogPrinter.isDebug()) {
            if (boolin) {
                ;
            } else {
                throw new RuntimeException("com.qihoo.appstore assert "
                        + ThreadInfo.describeThread() + " " + text);
            }
        }
    }

    static public void safeCheckUIThread(String tag) {
        // Passes the main thread id to safeCheckThread, so in debug it throws unless called on the
        // UI thread.
        safeCheckThread(ThreadInfo.getMainThreadId(), tag);
    }

    static public void safeCheckNotUIThread(String tag) {
        if ( QHLogPrinter.isDebug()) {
            // The inverse of safeCheckUIThread: it fails only when the current thread is the main
            // thread.
            if (ThreadInfo.getThreadId() == ThreadInfo.getMainThreadId()) {
                throw new RuntimeException("com.qihoo.appstore assert "
                        + ThreadInfo.describeThread() + " " + tag);
            }
        }
    }

    static public void safeCheckThread(long targetid, String tag) {
        if ( QHLogPrinter.isDebug()) {
            // Thread identity is compared by the ids ThreadInfo reports, not by Thread objects.
            if (ThreadInfo.getThreadId() == targetid) {
                ;
            } else {
                throw new RuntimeException("com.qihoo.appstore assert "
                        + ThreadInfo.describeThread() + " " + tag);
            }
        }
    }
}
