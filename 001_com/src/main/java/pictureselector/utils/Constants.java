/*
 * Holds shared path constants: lists of absolute directory paths, built by appending folder names
 * to the external storage root, grouped into camera, screenshot and snapshot album folders.
 */
package pictureselector.utils;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Evaluated once when the class loads and ends with a separator so folder names can be
     * appended directly; the arrays below copy its value at that time, so reassigning it later
     * does not change them.
     */
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator;				// sdcard目录

    public static final String ID_RECENT_ALBUMS = "-123456";
    public static final String[] defaultAlbum = {
            "/storage/extSdCard/DCIM/Camera",
            SDCARD_PATH + "DCIM/Camera",				// 相机包目录
            SDCARD_PATH + "DCIM/100MEDIA",
            SDCARD_PATH + "DCIM/100ANDRO",	// android 系统包目录
            SDCARD_PATH + "Camera"						// 相机包目录 2
    };
    public static final String[] screenAlbum = {
            SDCARD_PATH + "Screenshots",				// 截屏目录
            SDCARD_PATH + "Pictures/Screenshots",		// 截屏目录
            SDCARD_PATH + "DCIM/Screenshots",			// 截屏目录
    };
    public static final String[] cameraSnap= {
            SDCARD_PATH+"360智能摄像机",
            SDCARD_PATH+"360智能摄像机/我的相册",
            SDCARD_PATH+"360智能摄像机/安全防护",
    };
}
