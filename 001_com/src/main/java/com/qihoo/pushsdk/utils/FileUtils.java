package com.qihoo.pushsdk.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the push SDK (LogUtils' log file, ShellUtils' streams).
 */
public class FileUtils {

    public static void makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static long getFileLen(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
