/*
 * Path-based file helpers that report failure through return values rather than exceptions:
 * deleting one regular file, reading a size and making sure a directory exists.
 */
package app.util;

import android.Manifest;

import java.io.File;

/**
 * 该类主要负责文件操作
 */
public class FileUtils2 {

    /**
     * 所需的所有权限信息
     */
    private static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 删除文件
     *
     * @param filePath 文件绝对路径
     * @return 是否删除成功
     */
    public static boolean deleteFile(String filePath) {
        // A null or empty path returns false before any File is built.
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }

        if (filePath == null || filePath.length() == 0) {
            return false;
        }
        boolean result = false;
        File file = new File(filePath);
        // Directories and missing paths are left alone, so they also return false.
        if (file.isFile() && file.exists()) {
            result = file.delete();
        }

        return result;

    }

    /**
     * 获取文件大小
     *
     * @param filePath 文件绝对路径
     * @return 获取文件的字节大小
     */
    public static long getFileSize(String filePath) {

        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        // File.length gives 0 for a missing path, so a missing file and an empty file look the
        // same here.
        long size = file.length();
        return size;
    }

    /**
     * 创建不存在的目录
     *
     * @param filePath 文件路径
     * @return 路径已存在或创建成功
     */
    public static boolean makeDirs(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return false;
        }
        File folder = new File(filePath);
        // Returns true for any existing path, even one that is a regular file rather than a
        // directory.
        return folder.exists() ? true : folder
                .mkdirs();
    }
}
