/*
 * Keeps one shared, cached record of the signed-in user. It loads the record lazily from the
 * "user_info" store as Gson JSON and writes it back on each set. getUserInfo fills the cache on
 * first use. setUserInfo updates the cache, saves it and notifies observers of
 * UserInfoProvider.userUri. refreshUserInfo re-reads the store, picking up writes made directly
 * through getPreferences.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;

import app.sweeper.Logger;

public class UserInfoManager {

    /**
     * Null until first loaded or after setUserInfo(null); getUserInfo reloads it in either case.
     */
    private UserInfo userInfo;

    /**
     * 单例模式
     */
    private static UserInfoManager instance;
    private Context context;

    public UserInfoManager(Context context) {
        this.context = context;
    }

    public static UserInfoManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to an Activity.
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    private UserInfo readUserInfoFromPrefs() {
        SharedPreferences pfs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String temp = pfs.getString("key_user_info_data", "");

        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(temp)) {
            // Null when nothing is stored; loadUserInfo turns that into an empty record.
            userInfo = new Gson().fromJson(temp, UserInfo.class);
        }

        return userInfo;
    }
    private void saveUserInfoToPrefs(UserInfo userInfo) {
        // A null record is saved as the empty string, which reads back as null and then as a new
        // empty UserInfo.
        String data = "";
        if (userInfo != null) {
            Gson gson = new Gson();
            data = gson.toJson(userInfo);

        }
        SharedPreferences pfs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        pfs.edit().putString("key_user_info_data", data).apply();
    }

    /** The store of the signed-in user's record, which AccUtil (UserInfoHelper) reads and writes too. */
    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public UserInfo getUserInfo() {
        // Because loadUserInfo never returns null, this method always returns a record.
        if (userInfo == null) {
            refreshUserInfo();
        }
        return userInfo;
    }

    public UserInfo loadUserInfo() {
        Logger.error("readUserInfo()");

        UserInfo mUserInfo = readUserInfoFromPrefs();

        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    public void refreshUserInfo() {
        userInfo = loadUserInfo();
        Logger.error("mUserInfo=" + userInfo);
    }

    public void setUserInfo(UserInfo userInfo) {
        // The cache is updated before saving, so getUserInfo sees the new record at once. After
        // setUserInfo(null), the next get reloads an empty record.
        this.userInfo = userInfo;
        saveUserInfoToPrefs(userInfo);
        // Fires after the write is queued, telling content observers that the user record changed.
        context.getContentResolver().notifyChange(UserInfoProvider.userUri, null);
    }
}
