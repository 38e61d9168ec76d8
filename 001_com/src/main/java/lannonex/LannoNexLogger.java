/*
 * Wraps QILocalLogger with a one-time setup and a shared debug switch. initialize stores the debug
 * flag, also in LogManager and LogPrinter, on every call, but builds the logger config only on the
 * first. Both log strategies read the flag on each log call, so later changes apply without
 * another setup. The log methods delegate directly to QILocalLogger.
 */
package lannonex;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.cloud.logger.LogPrinter;
import com.qihoo.local.logger.Config;
import com.qihoo.local.logger.ILogStrategy;
import com.qihoo.local.logger.QILocalLogger;
import com.qihoo.local.utils.DeviceUtils;

import java.io.File;

import app.sweeper.LogManager;

public class LannoNexLogger {
    /**
     * 日志目录
     */
    private static String logDirPath;
    private static boolean fileLogEnabled = true;
    private static volatile boolean initialized = false;
    /**
     * The directory always ends in a nested fast_connect. A customDir of "/a" gives
     * "/a/fast_connect", while an empty customDir gives rootDir/fast_connect/fast_connect.
     */
    private static void initLogger(Context context, String customDir) {
        if (TextUtils.isEmpty(customDir)) {
            String rootPath = DeviceUtils.getRootFileDir(context);
            customDir = new File(rootPath, "fast_connect").getAbsolutePath();
        }
        logDirPath = new File(customDir, "fast_connect").getAbsolutePath();

        Config logConfig = Config.newBuilder()
                .methodCount(0)
                .showThreadInfo(false)
                .setDiskPath(logDirPath)
                .setChunkSize(2 * 1024 * 1024)
                .tag("LannoNex")
                .setPrintStrategy(new ILogStrategy() {
                    @Override
                    public boolean isLoggable(int priority, String tag) {
                        return isDebug();
                    }
                })
                .setFileWriterStrategy(new ILogStrategy() {
                    @Override
                    public boolean isLoggable(int priority, String tag) {
                        // Files get every message in debug mode, otherwise only priorities above
                        // 3, and nothing while fileLogEnabled is false.
                        return fileLogEnabled && (isDebug() || priority > 3);
                    }
                })
                .build();
        QILocalLogger.getInstance().init(logConfig);
    }

    private static boolean debugEnabled = false;

    @Deprecated
    public static void setDebug(boolean debug) {
        debugEnabled = debug;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    /**
     * Returns the parent of logDirPath (the custom dir, or rootDir/fast_connect) if it exists,
     * else "". Before initialization logDirPath is null, so the File constructor throws and "" is
     * returned.
     */
    public static String getLogDirectory() {
        try {
            File logDirFile = new File(logDirPath);
            File parentDir = logDirFile.getParentFile();
            if (parentDir != null && parentDir.exists()) {
                return parentDir.getAbsolutePath();
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static void initialize(Context context, boolean debug, String customLogDir) {
        setDebug(debug);
        LogManager.debugEnabled = debug;
        LogPrinter.setDebug(debug);

        // Only the first call sets the directory and config; later calls update only the debug
        // flags, so a different customLogDir is ignored.
        if (!initialized) {
            initialized = true;
            initLogger(context, customLogDir);
        }
    }

    public static void debug(String message) {
        QILocalLogger.d(message);
    }

    public static void debugWithTag(String tag, String message) {
        QILocalLogger.d(tag, message);
    }

    public static void error(String message) {
        QILocalLogger.e(message);
    }

    public static void errorWithTag(String tag, String message) {
        QILocalLogger.e(tag, message);
    }

    /**
     * Null until initialize has run.
     */
    public static String getLogPath() {
        return logDirPath;
    }

    public static void info(String message) {
        QILocalLogger.i(message);
    }

    public static void infoWithTag(String tag, String message) {
        QILocalLogger.i(tag, message);
    }

    public static void warnWithTag(String tag, String message) {
        QILocalLogger.w(tag, message);
    }
}
