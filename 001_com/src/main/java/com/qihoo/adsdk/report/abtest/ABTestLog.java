/*
 * Static logging helpers under the "ABTest" tag; each method writes only while the shared enabled
 * flag is true, and that flag starts false.
 */
package com.qihoo.adsdk.report.abtest;

import android.os.Process;
import android.util.Log;

import java.util.Locale;

public final class ABTestLog {
    public static boolean enabled = false;

    public static void error(final String msg) {
        if (enabled) {
            Log.e("ABTest", msg);
        }
    }

    public static void errorWithThrowable(final String msg, final Throwable e) {
        if (enabled) {
            Log.e("ABTest", msg, e);
        }
    }

    /**
     * Formats only when args are present, so a format containing '%' with no args is logged
     * verbatim. When a throwable is given, a separate line with the process and thread ids is
     * logged before the message and its stack trace.
     */
    public static void debugWithThrowable(Throwable e, final String format, final Object... args) {
        if (!enabled) {
            return;
        }
        String content = format;
        if (args.length > 0) {
            content = String.format(Locale.getDefault(), content, args);
        }
        if (e == null) {
            Log.d("ABTest", content);
        } else {
            Log.d("ABTest", String.format(Locale.getDefault(), "pid:%s,tid:%d", Process.myPid(), Thread.currentThread().getId()));
            Log.d("ABTest", content, e);
        }
    }

    public static void warn(final String msg) {
        if(enabled) {
            Log.w("ABTest", msg);
        }
    }


    public static void debug(final String msg) {
        if(enabled) {
            Log.d("ABTest", msg);
        }
    }
}
