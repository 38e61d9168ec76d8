package com.qihoo.smarthome.app.features.login.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.okhttputils.utils.JSONUtils;
import com.qihoo.smarthome.app.util.Utils;

/**
 * 登录用户信息的存取：JSON 保存在 "cam_user_info" 偏好文件中
 */
public class UserInfoHelper {
    private static final String PREFS = "cam_user_info";
    private static final String KEY_USER = "user_info";

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveUserInfo(String json) {
        prefs().edit().putString(KEY_USER, json).apply();
    }

    /**
     * 没有保存过或无法解析时返回 null
     */
    public static CamUserInfo readUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : JSONUtils.jsonToBean(CamUserInfo.class, json);
    }

    public static void deleteCamUserInfo() {
        prefs().edit().remove(KEY_USER).apply();
    }
}
