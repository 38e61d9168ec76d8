/*
 * Reports free external storage in bytes and converts byte counts to whole megabytes for threshold
 * checks.
 */
package app.sweeper;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    public static long getAvailableStorage() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // 以byte字节算的
            long blockSize = stat.getBlockSize();
            // 获取空闲的数据块的数量
            long availableBlocks = stat.getAvailableBlocks();
            // Both factors are longs, so the product does not overflow int on large volumes.
            return availableBlocks * blockSize;
        }

        // Returns -1 when storage is unmounted, and bytesToMegabytes(-1) gives 0.
        return -1;
    }

    public static double bytesToMegabytes(long bytes) {
        // Integer division happens before widening to double, so 1,572,864 bytes (1.5 MB) gives
        // 1.0.
        return (bytes / (1024 * 1024));
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
