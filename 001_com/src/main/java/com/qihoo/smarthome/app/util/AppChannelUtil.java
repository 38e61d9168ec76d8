/*
 * Resolves the app's distribution channel once per instance. getAppChannel asks Reader through
 * getApkChannel, which turns an err-prefixed result into a qch_default form and saves the channel
 * in the apk_info preferences. getAppChannel then normalizes an empty or qch_default value to
 * default. The result is passed to the callback's success or failure and cached under a lock, so
 * later calls return it without calling the callback.
 */
package com.qihoo.smarthome.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.channel.Reader;
import com.qihoo.smarthome.app.log.CLog;

public class AppChannelUtil {
    private static final String APK_INFO = "apk_info";
    private static final String APK_CHANNEL = "apk_channel";
    /**
     * Both fields belong to the instance, so the cache and the lock are shared only by callers
     * using the same AppChannelUtil.
     */
    private Object sLock = new Object();
    private String sAppChannel = null;

    private static String loadApkChannel(Context context) {
        // 先从缓存获取匹配的内容
        SharedPreferences sharedPreferences = context.getSharedPreferences(APK_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(APK_CHANNEL, null);
    }

    private static boolean saveApkChannel(Context context, String channel) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(APK_CHANNEL, channel);
        return editor.commit();
    }

    public String getAppChannel(Context context, ChannelCallBack callBack) {
        synchronized (sLock) {
            // Any cached value, default included, is non-empty, so the callback runs only on the
            // call that resolves the channel.
            if (!TextUtils.isEmpty(sAppChannel)) {
                CLog.d("getAppChannel sAppChannel=" + sAppChannel);
                return sAppChannel;
            }
            String channel = getApkChannel(context);
            CLog.d("getAppChannel sAppChannel=" + channel);
            // For example, an empty result and qch_default12 (produced from err12) both become
            // default and go to failure.
            if (TextUtils.isEmpty(channel)
                    || channel.startsWith("qch_default")) {
                channel = "default";
            }
            if (!TextUtils.equals(channel, "default")) {
                // The callback runs while the lock is held, so any other thread calling
                // getAppChannel waits until the callback returns.
                callBack.success(channel);
            } else {
                callBack.failure(channel);
            }
            sAppChannel = channel;
        }
        CLog.i("test2", "getAppChannel=" + sAppChannel);
        return sAppChannel;
    }

    /**
     * 获取渠道号
     */
    private static String getApkChannel(Context context) {
        // Stays empty when sourceDir or Reader's result is empty, and in that case nothing is
        // saved.
        String channel = new String();
        String dir = context.getApplicationInfo().sourceDir;
        CLog.d("sourceDir:" + dir);
        if (!TextUtils.isEmpty(dir)) {
            String apkChannel = Reader.getApkChannel(context);
            if (!TextUtils.isEmpty(apkChannel)) {
                // An err marker longer than three characters keeps its suffix, so err5 becomes
                // qch_default5; a bare err passes through unchanged.
                if (apkChannel.startsWith("err") && apkChannel.length() > 3) {
                    channel = "qch_default" + apkChannel.substring(3);
                } else {
                    channel = apkChannel;
                }
                CLog.i("test2", "the ch is :" + channel);
                // commit writes the preferences synchronously on the calling thread, and its
                // result is ignored.
                saveApkChannel(context, channel);
                CLog.d("saveApkChannel=" + channel);
            }
        }
        return channel;
    }

    /**
     * Exactly one method is called per resolution: success with the resolved channel, or failure
     * with the literal default.
     */
    public interface ChannelCallBack {
        void success(String channel);
        void failure(String channel);
    }
}
