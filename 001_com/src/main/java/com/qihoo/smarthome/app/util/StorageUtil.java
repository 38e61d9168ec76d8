/*
 * Reports free and total bytes of the internal data partition and of external storage through
 * StatFs, and formats byte counts for display. Each size is the block count multiplied by the
 * block size. The external methods first check the mount state and return ERROR when storage isn't
 * mounted.
 */
package com.qihoo.smarthome.app.util;

import android.os.StatFs;

import java.io.File;

public class StorageUtil {

    /**
     * Returned by the external-size methods when storage isn't mounted, so callers should test for
     * -1 before converting a result.
     */
    private static final int ERROR = -1;

    //检查外部存储是否可用
    public static boolean externalMemoryAvailable() {
        // Only MEDIA_MOUNTED counts as available; any other state, such as a read-only mount,
        // makes the external methods return ERROR.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    //获取机身内部剩余大小
    public static long getAvailableInternalMemorySize() {
        File path = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are held as long, so the product doesn't wrap on partitions larger than 2
        // GB.
        return availableBlocks * blockSize;
    }

    //获取机身内部总的大小
    public static long getTotalInternalMemorySize() {
        File path = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    //获取机身外部剩余大小
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    //获取机身外部总的大小
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    //字节换算
    public static double byteToKB(long availableInternalMemorySize) {

        // This is integer division before the result becomes a double, so any fraction is dropped:
        // 5000 / 1024 gives 4.0.
        return availableInternalMemorySize / 1024;

    }

    public static double byteToMB(long availableInternalMemorySize) {

        // This is also integer division before the widening to double, so 3,000,000 bytes gives
        // 2.0.
        return availableInternalMemorySize / (1024 * 1024);

    }

    public static double byteToGB(long availableInternalMemorySize) {

        // Integer division again: 5,000,000,000 bytes gives 4.0.
        return availableInternalMemorySize / (1024L * 1024 * 1024);

    }

    //字节转换关键方法
    public static String getByt2K(long bytes, boolean si) {
        // si selects decimal units (1000, prefixes k, M, G and up) rather than binary units (1024,
        // prefixes Ki, Mi, Gi and up).
        int unit = si ? 1000 : 1024;

        // Values below one unit, negatives included, are printed raw; for example 999 gives "999
        // B".
        if (bytes < unit) return bytes + " B";

        // exp is the largest power of unit not exceeding bytes. For example, 1500 with si gives
        // exp 1 and "1.5kB", while 2048 without si gives "2.0KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));

        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f%sB", bytes / Math.pow(unit, exp), pre);
    }

}
