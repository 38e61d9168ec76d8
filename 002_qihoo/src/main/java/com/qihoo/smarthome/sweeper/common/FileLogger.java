/*
 * Writes log lines both to logcat and to a hidden temporary text file in external storage, tagging
 * each with the calling source file and line number. log and logWithTime capture the current stack
 * trace and hand it to write, which builds the line and passes it to the synchronized writeToFile.
 * saveTo moves the file elsewhere by renaming it. After close runs or a write fails, the writer is
 * null and later lines reach logcat only.
 */
package com.qihoo.smarthome.sweeper.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogger {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private File logFile;

    private FileWriter writer;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public FileLogger() {
        try {
            // If this fails, logFile or writer stays null: lines then go only to logcat, and
            // saveTo returns false when no file was created.
            logFile = File.createTempFile(".sweeper_", ".txt", Environment.getExternalStorageDirectory());
            writer = new FileWriter(logFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean saveTo(File file) {
        if (null != logFile) return logFile.renameTo(file);
        return false;
    }

    public void log(String log) {
        write(Thread.currentThread().getStackTrace(), log, false);
    }

    public void logWithTime(String log) {
        write(Thread.currentThread().getStackTrace(), log, true);
    }

    public void write(StackTraceElement[] aStackTraceElements, String log, boolean needTime) {
        // Frame index 3 of the given trace is reported as the caller; an array with fewer than
        // four frames throws ArrayIndexOutOfBoundsException.
        StackTraceElement myStackTraceElement = aStackTraceElements[3];

        StringBuilder builder = new StringBuilder();

        if (needTime) {
            builder.append(dateFormat.format(System.currentTimeMillis())).append(" ")
                    .append(android.os.Process.myTid()).append(" ")
                    .append(myStackTraceElement.getFileName()).append(",")
                    .append(myStackTraceElement.getLineNumber()).append(" : ");
        }

        builder.append(log).append(LINE_SEPARATOR);

        Log.e(myStackTraceElement.getFileName() + "," + myStackTraceElement.getLineNumber(), log);

        writeToFile(builder.toString());
    }

    private synchronized void writeToFile(String content) {
        if (writer != null) {
            try {
                writer.append(content);
                writer.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.flush();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }
    }
}
