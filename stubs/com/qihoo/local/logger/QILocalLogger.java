// Stand-in for the local logger library's QILocalLogger (com.qihoo.local.logger), which no registry serves.
// Prints to logcat and appends to files of at most chunkSize bytes under the configured disk path, each as
// the config's strategies allow; before init it prints everything and writes nothing.
package com.qihoo.local.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QILocalLogger {
    private static final QILocalLogger INSTANCE = new QILocalLogger();
    private volatile Config config;

    public static QILocalLogger getInstance() {
        return INSTANCE;
    }

    public void init(Config config) {
        this.config = config;
    }

    public static void d(String message) {
        INSTANCE.log(Log.DEBUG, null, message);
    }

    public static void d(String tag, String message) {
        INSTANCE.log(Log.DEBUG, tag, message);
    }

    public static void i(String message) {
        INSTANCE.log(Log.INFO, null, message);
    }

    public static void i(String tag, String message) {
        INSTANCE.log(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        INSTANCE.log(Log.WARN, tag, message);
    }

    public static void e(String message) {
        INSTANCE.log(Log.ERROR, null, message);
    }

    public static void e(String tag, String message) {
        INSTANCE.log(Log.ERROR, tag, message);
    }

    private void log(int priority, String tag, String message) {
        Config current = config;
        String fullTag = current == null ? (tag == null ? "QILocalLogger" : tag)
                : (tag == null ? current.tag : current.tag + "-" + tag);
        if (current == null || current.printStrategy == null || current.printStrategy.isLoggable(priority, fullTag)) {
            Log.println(priority, fullTag, String.valueOf(message));
        }
        if (current != null && current.diskPath != null && current.fileWriterStrategy != null
                && current.fileWriterStrategy.isLoggable(priority, fullTag)) {
            write(current, priority, fullTag, String.valueOf(message));
        }
    }

    private synchronized void write(Config current, int priority, String tag, String message) {
        File dir = new File(current.diskPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, "log_0.txt");
        for (int index = 1; file.length() >= current.chunkSize; index++) {
            file = new File(dir, "log_" + index + ".txt");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + "VDIWE".charAt(Math.max(0, Math.min(4, priority - 2))) + "/" + tag + ": " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
