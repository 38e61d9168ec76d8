// Stand-in for the local utils library's DeviceUtils (com.qihoo.local.utils), which no registry serves.
package com.qihoo.local.utils;

import android.content.Context;

import java.io.File;

public class DeviceUtils {

    /** The app's external files folder where there is one, else its internal files folder. */
    public static String getRootFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
