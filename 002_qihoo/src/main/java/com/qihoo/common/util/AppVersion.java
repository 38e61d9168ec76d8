/*
 * Reads version data for this app, or for a named package, from PackageManager, and turns lookup
 * failures into an empty name or a zero code.
 */
package com.qihoo.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppVersion
{
    public static String getVersionName(Context context){
        String versionName = null;
        try {
            // getPackageInfo returns null when the package is not found, so this field access
            // throws and the catch leaves versionName null, which then becomes empty.
            versionName = getPackageInfo(context, null).versionName;
        } catch(Exception e) {}

        if (versionName == null) {
            versionName = "";
        }
        return versionName;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = getPackageInfo(context, null).versionCode;
        } catch (Exception e) {}

        return versionCode;
    }

    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            if (pkgName == null) {
                // A null name means the calling app's own package; flags 0 request no extra
                // components.
                pkgName = context.getPackageName();
            }
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }
}
