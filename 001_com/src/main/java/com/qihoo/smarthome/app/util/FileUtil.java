package com.qihoo.smarthome.app.util;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录
 */
public class FileUtil {

    private static final FileUtil INSTANCE = new FileUtil();

    public static FileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 日志目录：外部存储上应用自己的 log 目录，没有外部存储时用内部的
     */
    public File getLogFile() {
        Context context = Utils.getContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 缓存目录：外部存储上应用自己的缓存目录，没有外部存储时用内部的
     */
    public File getCacheDir() {
        Context context = Utils.getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
