/*
 * Reports whether external storage is mounted and how many bytes are free on it, with a helper
 * that turns a byte count into whole megabytes.
 */
package com.qihoo.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	public static boolean isExternalStorageMounted() {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		
		return false;
	}
	
	public static long getAvailableExternalBytes() {
		long avail = 0;
		if (isExternalStorageMounted()) {
			File file = Environment.getExternalStorageDirectory();
			StatFs statFS = new StatFs(file.getPath());
			long blockSize = statFS.getBlockSize();
			// blockSize is a long, so the product is computed in long arithmetic; an unmounted
			// volume gives -1 instead of a size.
			avail = statFS.getAvailableBlocks() * blockSize;
		}
		else {
			avail = -1;
		}
		
		return avail;
	}
	
	public static double convertBytes(long bytes) {
		// Megabytes; integer division drops any remainder before the result is widened to double,
		// e.g. 5000000 gives 4.0.
		return bytes / (1024 * 1024);
	}
}
