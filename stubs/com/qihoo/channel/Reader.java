// Stand-in for the channel reader library (com.qihoo.channel.Reader): the channel a build was packed for is
// written as the APK's zip comment; this reads it back, or "" when the APK has none or can't be read.
package com.qihoo.channel;

import android.content.Context;

import java.util.zip.ZipFile;

public class Reader {
    public static String getApkChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return "";
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            return "";
        }
    }
}
