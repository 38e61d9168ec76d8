/*
 * Reads the signed-in user's profile and session fields, and opens a message queue cursor, from
 * two content providers. getInstance keeps one lazily built instance, which caches the last
 * UserInfo read: getUserInfo reads it on first use, and refreshUserInfo replaces it.
 */
package com.qihoo.smarthome.sweeper.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.loader.p.PluginProviderClient;

public class UserInfoProvider {
    public static final Uri userUri = Uri.parse("content://com.qihoo.smarthome.user/user");
    public static final Uri messageQueueUri = Uri.parse("content://com.qihoo.smarthome.msg.queue.provider");

    private static UserInfoProvider instance;

    private Context context;
    private UserInfo userInfo;

    /**
     * The first caller's context is kept; contexts passed in later calls are ignored.
     */
    public static UserInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoProvider(context);
        }
        return instance;
    }

    public UserInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Always returns a UserInfo object. Fields the provider does not fill stay unset, and if
     * several rows come back, each later row overwrites the earlier values.
     */
    public UserInfo readUserInfo() {
        Logger.error("readUserInfo()");
        //step1. 初始化user信息
        UserInfo userInfo = new UserInfo();

        //step2. 读取数据库信息
        Cursor cursor = null;
        try {
            context.getContentResolver();
            Uri uri = userUri;
            // Querying goes through the plugin loader with the host context from RePlugin, not the
            // resolver fetched on the line above.
            cursor = PluginProviderClient.query(RePlugin.getHostContext(), uri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    userInfo.mAvatorUrl = cursor.getString(cursor.getColumnIndex("avator_url"));
                    userInfo.mNickname = cursor.getString(cursor.getColumnIndex("nick_name"));
                    userInfo.mSecPhoneNumber = cursor.getString(cursor.getColumnIndex("sec_phone_num"));
                    userInfo.mUsername = cursor.getString(cursor.getColumnIndex("user_name"));
                    userInfo.q = cursor.getString(cursor.getColumnIndex("q"));
                    userInfo.qid = cursor.getString(cursor.getColumnIndex("qid"));
                    userInfo.t = cursor.getString(cursor.getColumnIndex("t"));
                    userInfo.u = cursor.getString(cursor.getColumnIndex("u"));
                    userInfo.sessionId = cursor.getString(cursor.getColumnIndex("session_id"));
                    userInfo.pushKey = cursor.getString(cursor.getColumnIndex("push_key"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Failures are only logged, and the partly filled object is still returned.
            Logger.error("readUserInfo -> exception=" + e);
        }

        return userInfo;
    }

    /**
     * Returns null when the query throws or yields no cursor. A returned cursor is the caller's to
     * close.
     */
    public Cursor queryMessageQueue() {
        Cursor cursor = null;

        try {
            context.getContentResolver();
            Uri uri = messageQueueUri;
            cursor = PluginProviderClient.query(RePlugin.getHostContext(), uri, null, null, null, null);
        } catch (Exception e) {
            // 查询失败时返回 null
        }

        return cursor;
    }

    /**
     * Queries the provider only while nothing is cached; after that, callers get the cached object
     * until refreshUserInfo runs.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            refreshUserInfo();
        }

        return userInfo;
    }

    public void refreshUserInfo() {
        userInfo = readUserInfo();
        Logger.error("mUserInfo=" + userInfo);
    }

}
