/*
 * Static logging front end that sends each message to logcat and, separately, to LogWriter's file
 * log, each behind its own switch. Every call takes a fresh stack trace to find its caller, stores
 * the caller's file, method and line in shared static fields, and prefixes the message with that
 * line number. init must be called with a Context first, because LogWriter drops file entries
 * whose context is null.
 */
package com.qihoo.common.util;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Logger {
    private static boolean logcatEnabled = true;
    private static boolean fileLogEnabled = true;

    public static boolean debug = false;

    private static Context context;

    public static boolean isLogEnabled() {
        // Logcat output is on when either debug or the logcat switch is set. The switch defaults
        // to true, so debug matters only after setLogcatEnabled(false).
        return debug | logcatEnabled;
    }

    private static final Hashtable<String, Long> timestamps = new Hashtable<String, Long>();
    static int callerLineNumber;
    static String callerFileName;
    static String callerMethodName;

    public static void init(Context ctx){
        context = ctx;
    }

    private static String createLog(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(callerLineNumber);
        buffer.append(":");
        buffer.append(log);
        return buffer.toString();
    }

    static private void getCallerInformation(StackTraceElement[] sts) {
        // Index 0 is the logging method that created the Throwable, so index 1 is the code that
        // called it. This holds only for a trace made directly inside that logging method.
        callerFileName = sts[1].getFileName();
        callerMethodName = sts[1].getMethodName();
        callerLineNumber = sts[1].getLineNumber();
    }

    public static void error(String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            // Without a tag, the caller's file name becomes the logcat tag, e.g. Foo.java, and the
            // file entry reads LogCat e Foo.java 42:hi.
            Log.e(callerFileName, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat e "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            // The tag only affects logcat; the file entry still names the caller's file.
            Log.e(tag, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat e "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void info(String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            Log.i(callerFileName, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat i "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            Log.i(tag, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat i "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void debug(String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            Log.d(callerFileName, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat d "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            Log.d(tag, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat d "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void verbose(String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            Log.v(callerFileName, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat v "+ callerFileName + " " + createLog(msg));
        }
    }

    public static void warn(String msg) {
        if (isLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            Log.w(callerFileName, createLog(msg));
        }
        if (isFileLogEnabled()) {
            getCallerInformation(new Throwable().getStackTrace());
            LogWriter.getInstance().log(context, "LogCat v "+ callerFileName + " " + createLog(msg));
        }
    }


    public static boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    /**
     * LogWriter reads this switch both when a line is queued and again when a batch is written, so
     * turning it off also stops batches already queued.
     */
    public static void setFileLogEnabled(boolean fileLogEnabled) {
        Logger.fileLogEnabled = fileLogEnabled;
    }

    public static void setLogcatEnabled(boolean logcatEnabled) {
        Logger.logcatEnabled = logcatEnabled;
    }
}
