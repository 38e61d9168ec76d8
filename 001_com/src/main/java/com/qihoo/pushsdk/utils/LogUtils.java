/*
 * Routes log calls to an append-only text file and, when enabled, to logcat. Each level method
 * passes its text to writeToFile. That method prefixes the text with the caller's thread id,
 * class, method and the current milliseconds. It writes the result to the shared LogPath file when
 * both the path-ready flag and the file switch are on, and hands the built text back so the logcat
 * branch can reuse it. The path must be set by initFileLog or setFileLogPath before anything
 * reaches the file. Writes requested on the main thread are moved to an AsyncTask; writes from
 * other threads run inline.
 */
package com.qihoo.pushsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LogUtils {
    public static final String TAG = "LogUtils";

    /**
     * Each file line is the timestamp, then the tag in brackets, then the message; %S upper-cases
     * the timestamp string.
     */
    private static final String FORMAT_STR = "%S[%s] %s\n";
    private static final long LOGABLE_DELAY = 2000L;

    /**
     * Default target until initFileLog or setFileLogPath replaces it; evaluating getLogPath here
     * creates the log directory on external storage when the class is first loaded.
     */
    public static File LogPath = new File(getLogPath(), "push_log.txt");

    /**
     * 避免阻塞主线程，在主线程调用时开辟一个线程将日志写入文件中；主要配置缓存文件和启动开关
     */
    private static boolean LOGABLE = false;
    /**
     * Gates logcat output only; file output is gated separately by LOGABLE and LOGABLE_INIT.
     */
    private static boolean DEBUG = false;
    //init标记是为了保证写入日志之前缓存文件路径已经修改
    private static boolean LOGABLE_INIT = false;
    private static ConcurrentHashMap<String, String> logCache = new ConcurrentHashMap<String, String>();
    private static int isTestCrashFlag = -1;

    /** 是否将日志写入文件
     * @param fileLog
     */
    public static void setFileLog(boolean fileLog) {
        Log.i("LogUtil", "setFileLog:" + fileLog);
        LOGABLE = fileLog;
    }

    /**
     * A null path clears the ready flag, which stops file writes but keeps logcat output. A
     * non-null path gets a per-package file name read from AppContext, so that context must
     * already be set.
     */
    public static void setFileLogPath(File path) {
        LOGABLE_INIT = false;
        if (path != null) {
            LogPath = new File(path, "push_log_" + AppContext.getContext().getPackageName() + ".txt");
            LOGABLE_INIT = true;
        }
    }

    /** 是否开启logcat调试输出
     * @param debug
     */
    public static void setLogcatLog(boolean debug) {
        Log.i("LogUtil", "setLogcatLog:" + debug);
        DEBUG = debug;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static File getLogPath() {
        // Returns a fixed directory under external storage; a failed mkdirs is ignored, so the
        // returned directory may not exist.
        File path = new File(Environment.getExternalStorageDirectory().getPath() + "/360Log");
        if (!path.exists()) {
            path.mkdirs();
        }
        return path;
    }

    public static void initFileLog(Context ctx) {
        // Same per-package naming as setFileLogPath, but the package name comes from the given
        // context.
        LogPath = new File(getLogPath(), "push_log_" + ctx.getPackageName() + ".txt");
        LOGABLE_INIT = true;
    }

    /**
     * Every level method follows this pattern. writeToFile may write the file and returns the
     * built text. Logcat gets that text, or a freshly built one when writeToFile built none, and
     * only when DEBUG is set. The method returns the logcat result, or 0 when logcat is off or
     * anything throws.
     */
    public static int v(String tag, String msg) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.VERBOSE, null);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                // buildMessage called from here still skips every LogUtils frame in its stack
                // walk, so the caller name is the code that called v.
                return Log.v(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int v(String tag, String msg, Throwable throwable) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.VERBOSE, throwable);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.v(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), throwable);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same flow as v at DEBUG level.
     */
    public static int d(String tag, String msg) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.DEBUG, null);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.d(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
            return 0;
        } catch (Exception e) {
            // Unlike the other level methods, this one returns 0 without printing the exception.
            return 0;
        }
    }

    /**
     * Same flow as v with a throwable, at DEBUG level; the throwable goes to both the file and
     * logcat.
     */
    public static int d(String tag, String msg, Throwable throwable) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.DEBUG, throwable);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.d(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), throwable);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int i(String tag, String msg) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.INFO, null);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.i(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int i(String tag, String msg, Throwable throwable) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.INFO, throwable);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.i(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), throwable);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int w(String tag, String msg) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.WARN, null);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.w(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int w(String tag, String msg, Throwable throwable) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.WARN, throwable);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.w(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), throwable);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int e(String tag, String msg) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.ERROR, null);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.e(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg));
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int e(String tag, String msg, Throwable throwable) {
        try {
            // 写入文件
            LogData ldata = writeToFile(tag, msg, Log.ERROR, throwable);
            if (ldata.hasLogout) {
                return ldata.logResult;
            }
            String logMsg = ldata.msg;
            if (DEBUG) {
                return Log.e(tag, "" + (TextUtils.isEmpty(logMsg) ? buildMessage(msg) : logMsg), throwable);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * msg holds the text built by writeToFile, or null when none was built.
     */
    private static class LogData {
        boolean hasLogout;
        int logResult;
        String msg;
    }

    private static LogData writeToFile(String tag, String msg, int logLevel, Throwable throwable) {
        LogData ldata = new LogData();
        // Three cases. With the path ready and the file switch on, the text is built, written and
        // returned. With the path ready and the switch off, nothing is built and msg stays null.
        // With the path not ready, the text is built for logcat but nothing is written, even if
        // LOGABLE is on.
        if (LOGABLE_INIT) {
            if (LOGABLE) {
                msg = buildMessage(msg);
                if (throwable != null) {
                    writeFile(tag, msg, throwable);
                } else {
                    writeFile(tag, msg);
                }
                ldata.msg = msg;
            }
        } else {
            msg = buildMessage(msg);
            ldata.msg = msg;
        }

        return ldata;
    }

    /**
     * 写入系统指定文件
     *
     * @param tag
     * @param message
     */
    public synchronized static void writeFile(String tag, String message) {
        // Reads the shared LogPath at call time, so a later path change affects only later writes.
        writeFile(LogPath, tag, message, null);
    }

    /**
     * 写入系统指定文件，附带异常堆栈
     *
     * @param tag
     * @param message
     */
    private synchronized static void writeFile(String tag, String message, Throwable throwable) {
        writeFile(LogPath, tag, message, throwable);
    }

    public synchronized static void writeFile(final File file, final String tag, final String msg,
                                              final Throwable tr) {
        // Main-thread calls hand the disk work to an AsyncTask to keep file I/O off that thread.
        // In that case the class lock covers only the dispatch, not the background write.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            writeFileSync(file, tag, msg, tr);
        } else {
            new AsyncTask<String, Integer, String>() {
                @Override
                protected String doInBackground(String... params) {
                    writeFileSync(file, tag, msg, tr);
                    return null;
                }
            }.execute("");
        }
    }

    /**
     * 同步到指定文件
     *
     * @param file
     * @param tag
     * @param message
     */
    private static void writeFileSync(File file, String tag, String message, Throwable throwable) {
        // Opens the file in append mode for each entry and closes it in finally. Any failure is
        // printed and dropped, so the caller never sees a lost line.
        PrintStream ps = null;
        try {
            // 检测目录是否存在，如不存在则创建目录
            String filePatch = file.getParentFile().getPath();
            FileUtils.makeDir(filePatch);
            // 文件大小大于 10M则重新创建文件
            if (file.exists() && FileUtils.getFileLen(file.getAbsolutePath()) > (1024 * 1024 * 10L)) {
                FileUtils.deleteFile(file.getAbsolutePath());
            }
            // 如果文件不存在 则创建文件
            if (!file.exists()) {
                // A new file, whether on first use or after the size reset, starts with one
                // sdk_version header line before its entries.
                file.createNewFile();
                ps = new PrintStream(new FileOutputStream(file, true));
                // 写入sdk版本
                ps.printf("%s:%s\n", "sdk_version", PushManager.getVersion());
            } else {
                ps = new PrintStream(new FileOutputStream(file, true));
            }
            // 后续写入日志格式
            ps.printf(FORMAT_STR, getSystemTime(), tag, message);
            if (throwable != null) {
                // The stack trace follows the entry line in the same file.
                throwable.printStackTrace(ps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * 拼装日志内容
     *
     * @param log
     *            日志内容
     */
    private static String buildMessage(String log) {
        // Walks the current stack from index 2 and skips frames whose class is LogUtils. Nested
        // calls such as v to writeToFile to buildMessage therefore still land on the outside
        // caller. If every frame is LogUtils, the name stays <unknown>.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        String callerName = "<unknown>";
        for (int i = 2; i < stackTrace.length; i++) {
            if (!stackTrace[i].getClassName().equals(LogUtils.class.getName())) {
                StackTraceElement caller = stackTrace[i];
                String clazz = caller.getClassName();
                // Drops the package, then any outer-class prefix: class com.x.Foo$Bar with method
                // run becomes Bar.run.
                clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
                clazz = clazz.substring(clazz.lastIndexOf('$') + 1);
                callerName = clazz + "." + caller.getMethodName();
                break;
            }
        }
        // Example result: [12] Bar.run(123456): hello, where 12 is the thread id and 123456 the
        // current milliseconds.
        return String.format("[%d] %s(%s): %s", Thread.currentThread().getId(), callerName,
                System.currentTimeMillis(), log);
    }

    /**
     * 返回一定格式的系统时间
     */
    private static String getSystemTime() {
        String result = null;
        try {
            // A new formatter per call means no SimpleDateFormat, which holds mutable state, is
            // shared between threads. On failure the method returns null, which the file line
            // prints as NULL through %S.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
            Date date = null;
            date = new Date(System.currentTimeMillis());
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the text unchanged.
     */
    public static String privacy(String text) {
        return text;
    }

    /**
     * Builds a one-line description listing only the intent fields that are set; returns null for
     * a null intent.
     */
    public static String intentToString(Intent intent) {
        if (intent != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Intent { ");

            String action = intent.getAction();
            if (action != null) {
                sb.append("act = ");
                sb.append(action);
                sb.append(",");
            }

            Set<String> categories = intent.getCategories();
            if (categories != null) {
                sb.append(" cat = [");
                boolean first = true;
                for (String cat : categories) {
                    if (!first) {
                        sb.append(", ");
                    }
                    first = false;
                    sb.append(cat);
                }
                sb.append("]");
            }

            Uri data = intent.getData();
            if (data != null) {
                sb.append(" dat = ");
                sb.append(data);
                sb.append(",");
            }

            String type = intent.getType();
            if (type != null) {
                sb.append(" typ = ");
                sb.append(type);
                sb.append(",");
            }

            int flags = intent.getFlags();
            // Flags print in hex, for example 0x10000000 for a value of 268435456; zero flags are
            // left out.
            if (flags != 0) {
                sb.append(" flg = 0x");
                sb.append(Integer.toHexString(flags));
                sb.append(",");
            }

            String pkg = intent.getPackage();
            if (pkg != null) {
                sb.append(" pkg = ");
                sb.append(pkg);
                sb.append(",");
            }

            ComponentName cn = intent.getComponent();
            if (cn != null) {
                sb.append(" cmp = ");
                sb.append(cn.flattenToShortString());
                sb.append(",");
            }

            Rect bounds = intent.getSourceBounds();
            if (bounds != null) {
                sb.append(" bnds = ");
                sb.append(bounds.toShortString());
                sb.append(",");
            }

            // Extras go one level deep. A Bundle value prints its own keys inside [extras2 = [...]
            // ]. Deeper values print through their toString, and byte arrays print as text decoded
            // with the platform default charset.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                sb.append(" extras = [");
                try {
                    Iterator keysIterator = extras.keySet().iterator();
                    int i = 0;
                    while (keysIterator.hasNext()) {
                        String key = (String) keysIterator.next();
                        sb.append(key).append(" = ");
                        Object value = extras.get(key);
                        if (value != null && value instanceof Bundle) {
                            sb.append(" [extras2 = [");
                            Bundle nested = (Bundle) value;
                            Iterator nestedKeysIterator = nested.keySet().iterator();
                            int j = 0;
                            while (nestedKeysIterator.hasNext()) {
                                String nestedKey = (String) nestedKeysIterator.next();
                                Object nestedValue = nested.get(nestedKey);
                                sb.append(nestedKey).append(" = ").append(nestedValue instanceof byte[] ? new String((byte[]) nestedValue) : nestedValue);
                                // The counter puts a comma between entries but not after the last:
                                // with 3 keys, j becomes 1 and 2 (comma added), then 3 (none).
                                if (++j <= nested.size() - 1) {
                                    sb.append(", ");
                                }
                            }
                            sb.append("] ]");
                        } else {
                            sb.append(value instanceof byte[] ? new String((byte[]) value) : value);
                        }
                        // Same separator rule for the top-level keys, counted against
                        // extras.size().
                        if (++i <= extras.size() - 1) {
                            sb.append(", ");
                        }
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                sb.append("]");
            }

            sb.append(" }");

            return sb.toString();
        }
        return null;
    }
}
