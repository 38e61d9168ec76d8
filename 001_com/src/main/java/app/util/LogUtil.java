/*
 * Routes tagged messages to logcat and, optionally, to a log file in external storage. Each level
 * method first calls prepareResult, which builds the decorated text (thread id, caller class and
 * method, time). When init or setLogFile has chosen a file and file logging is on, prepareResult
 * also hands that text to dispatch. The level method then sends the same text to logcat if logcat
 * output is enabled. Both switches start off, so nothing is emitted until setLogcatEnabled or
 * setFileLogEnabled is called.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.pushsdk.client.PushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class LogUtil {

    private static boolean logcatEnabled = false;

    private static boolean fileLogEnabled = false;
    /**
     * Set once init, or setLogFile with a non-null directory, has chosen a per-package file; while
     * false, file logging is skipped even when fileLogEnabled is true.
     */
    private static boolean customFileSet = false;
    /**
     * Default target, assigned when the class loads; getLogDir also creates the AppLog directory
     * as a side effect of this initializer.
     */
    public static File logFile = new File(getLogDir(), "push_log.txt");

    private static String buildMessage(String msg) {
        StackTraceElement caller;
        // Skips the first two frames and then every further LogUtil frame, so the first frame from
        // another class names the caller.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        String methodName = "<unknown>";
        for (int i = 2; i < stackTrace.length; i++) {
            if (!stackTrace[i].getClassName().equals(LogUtil.class.getName())) {
                caller = stackTrace[i];
                methodName = caller.getClassName();

                //获取类名
                methodName = methodName.substring(methodName.lastIndexOf('.') + 1);

                //有些内部类可能会没有类名
                methodName = methodName.substring(methodName.lastIndexOf('$') + 1);

                // Example: a caller app.net.Client$Worker.run becomes Client$Worker after the dot
                // cut, Worker after the $ cut, then Worker.run.
                methodName += "." + caller.getMethodName();
                break;
            }
        }

        // Gives text such as [12] Worker.run(<millis>): msg, that is thread id, caller, epoch
        // milliseconds and the message; the caller stays <unknown> if no frame outside LogUtil is
        // found.
        return String.format("[%d] %s(%s): %s", new Object[]{Long.valueOf(Thread.currentThread().getId()),
                methodName,
                Long.valueOf(System.currentTimeMillis()),
                msg});
    }

    public static int debug(String tag, String msg) {
        try {
            LogResult result = prepareResult(tag, msg, Log.DEBUG, null);
            if (result.handled) {
                return result.code;
            }

            // Reuses the text prepareResult built, so file and logcat show the same caller and
            // time, or builds it here. The result is Log's return value, or 0 when logcat is off
            // or anything throws.
            if(logcatEnabled) {
                return Log.d(tag, "" + (TextUtils.isEmpty(result.message) ? buildMessage(msg) : result.message));
            }
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Same flow as debug, but the throwable's stack trace also reaches the file and logcat.
     */
    public static int debugWithThrowable(String tag, String msg, Throwable tr) {
        try {
            LogResult result = prepareResult(tag, msg, Log.DEBUG, tr);
            if (result.handled) {
                return result.code;
            }

            if(logcatEnabled) {
                return Log.d(tag, "" + (TextUtils.isEmpty(result.message) ? buildMessage(msg) : result.message), tr);
            }
        } catch (Exception e) {

        }

        return 0;
    }

    public static int error(String tag, String msg) {
        try {
            LogResult result = prepareResult(tag, msg, Log.ERROR, null);
            if (result.handled) {
                return result.code;
            }

            if(logcatEnabled) {
                return Log.e(tag, "" + (TextUtils.isEmpty(result.message) ? buildMessage(msg) : result.message));
            }
        } catch (Exception e) {

        }

        return 0;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable e) {
        try {
            LogResult result = prepareResult(tag, msg, Log.ERROR, e);
            if (result.handled) {
                return result.code;
            }

            if(logcatEnabled) {
                return Log.e(tag, "" + (TextUtils.isEmpty(result.message) ? buildMessage(msg) : result.message), e);
            }
        } catch (Exception ignored) {

        }

        return 0;
    }


    public static File getLogDir() {
        // The mkdirs result is not checked, so callers get the File whether or not the directory
        // could be created.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/AppLog");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String getTimestamp() {
        String result = null;
        try {
            Date date = new Date(System.currentTimeMillis());
            // Millisecond precision, with a colon before the milliseconds; returns null if
            // formatting throws.
            result = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(date);
        } catch (Exception e) {

        }
        return result;
    }

    public static int info(String tag, String msg) {
        try {
            LogResult result = prepareResult(tag, msg, Log.INFO, null);
            if (result.handled) {
                return result.code;
            }

            if(logcatEnabled) {
                return Log.i(tag, "" + (TextUtils.isEmpty(result.message) ? buildMessage(msg) : result.message));
            }
        } catch (Exception e) {

        }

        return 0;
    }

    public static void init(Context context) {
        // Uses a per-package file name in the log directory and enables the file target;
        // fileLogEnabled must still be true before anything is written.
        logFile = new File(getLogDir(), "push_log_" + context.getPackageName() + ".txt");
        customFileSet = true;
    }

    public static void setFileLogEnabled(boolean enabled) {
        Log.i("LogUtil", "setFileLog:" + enabled);
        fileLogEnabled = enabled;
    }

    public static void setLogFile(File file) {
        // A null directory turns the file target off and leaves logFile unchanged. A non-null one
        // needs ContextHolder to hold a context already, because its package name builds the file
        // name.
        customFileSet = false;
        if (file != null) {
            logFile = new File(file, "push_log_" + ContextHolder.getContext().getPackageName() + ".txt");
            customFileSet = true;
        }
    }

    public static void setLogcatEnabled(boolean enabled) {
        Log.i("LogUtil", "setLogcatLog:" + enabled);
        logcatEnabled = enabled;
    }

    public static int verbose(String tag, String msg) {
        try {
            LogResult result = prepareResult(tag, msg, Log.VERBOSE, null);
            if (result.handled) {
                return result.code;
            }

            if(logcatEnabled) {
                return Log.v(tag, "" + (TextUtils.isEmpty(result.message) ? buildMessage(msg) : result.message));
            }
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Synchronized on the LogUtil class. Off the main thread the write finishes before this
     * returns. On the main thread it is queued on an AsyncTask, which keeps file I/O off that
     * thread and runs after the lock is released.
     */
    public static synchronized void dispatch(final File file, final String tag, final String msg, final Throwable throwable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            writeToFile(file, tag, msg, throwable);
        } else {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    writeToFile(file, tag, msg, throwable);
                    return null;
                }
            }.execute(new String[]{""});
        }
    }

    public static synchronized void write(String tag, String msg) {
        // Reads logFile at call time, so a later init or setLogFile redirects later entries.
        dispatch(logFile, tag, msg, null);
    }

    private static synchronized void writeWithThrowable(String tag, String msg, Throwable throwable) {
        dispatch(logFile, tag, msg, throwable);
    }

    private static void writeToFile(File file, String tag, String msg, Throwable throwable) {
        PrintStream stream = null;
        try {
            // Creates the parent directory if it is absent before the file is opened.
            FileUtils2.makeDirs(file.getParentFile().getPath());

            // Once the file exceeds 10485760 bytes (10 MiB) it is deleted, so the branch below
            // starts a fresh file.
            if (file.exists() && FileUtils2.getFileSize(file.getAbsolutePath()) > 10485760L) {
                FileUtils2.deleteFile(file.getAbsolutePath());
            }

            // A newly created file gets an sdk_version header line before its first entry; the
            // stream is opened in append mode in both branches.
            if (!file.exists()) {
                file.createNewFile();
                stream = new PrintStream(new FileOutputStream(file, true));
                stream.printf("%s:%s\n", "sdk_version", PushManager.getVersion());
            } else {
                stream = new PrintStream(new FileOutputStream(file, true));
            }
            stream.printf("%S[%s] %s\n", getTimestamp(), tag, msg);
            if (throwable != null) {
                throwable.printStackTrace(stream);
            }
        } catch (Exception e) {
        } finally {
            // Every exception is swallowed, so a failed write loses the entry; the stream is still
            // closed.
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Carries prepareResult's output back to the level method; message is the decorated text, or
     * null when none was built.
     */
    private static class LogResult {
        boolean handled;
        int code;
        String message;
    }

    /**
     * With a file target and file logging on, builds the text and writes it, with the throwable if
     * any. With a target but file logging off, message stays null and the level method builds it
     * itself. With no target, the text is built here for logcat only.
     */
    private static LogResult prepareResult(String tag, String msg, int logLevel, Throwable throwable) {
        LogResult result = new LogResult();
        if (customFileSet) {
            if (fileLogEnabled) {
                String message = buildMessage(msg);
                if (throwable != null) {
                    writeWithThrowable(tag, message, throwable);
                } else {
                    write(tag, message);
                }
                result.message = message;
            }
        } else {
            result.message = buildMessage(msg);
        }
        return result;
    }

    private static int lastIndex = -1;

    private static ConcurrentHashMap<String, String> tagCache = new ConcurrentHashMap<String, String>();

    public static boolean isLogcatEnabled() {
        return logcatEnabled;
    }
}
