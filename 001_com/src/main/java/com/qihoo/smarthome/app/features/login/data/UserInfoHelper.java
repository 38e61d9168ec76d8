package com.qihoo.smarthome.app.features.login.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.okhttputils.utils.JSONUtils;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;

import app.settings.UserInfoManager;

/**
 * 登录用户信息的存取：the same JSON record that the sign-in keeps (app.settings.UserInfoManager), so
 * the account pages, push and the robot pages see one signed-in user.
 */
public class UserInfoHelper {
    private static final String KEY_USER = "key_user_info_data";

    /** The sign-in's own store (the context it keeps), so both read one record. */
    private static SharedPreferences prefs() {
        return UserInfoManager.getInstance(Utils.getContext()).getPreferences();
    }

    public static void saveUserInfo(String json) {
        prefs().edit().putString(KEY_USER, json).apply();
        changed();
    }

    /** The sign-in's cached copy and the robot pages' UserInfoProvider read the record again. */
    private static void changed() {
        UserInfoManager.getInstance(Utils.getContext()).refreshUserInfo();
        Utils.getContext().getContentResolver().notifyChange(UserInfoProvider.userUri, null);
    }

    /**
     * 没有保存过或无法解析时返回 null
     */
    public static CamUserInfo readUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return TextUtils.isEmpty(json) ? null : JSONUtils.jsonToBean(CamUserInfo.class, json);
    }

    public static void deleteCamUserInfo() {
        prefs().edit().remove(KEY_USER).apply();
        changed();
    }
}
