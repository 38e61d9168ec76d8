/*
 * Static access to SharedPreferences through a Context stored by setContext, which must run first
 * because nearly every method uses that context. It uses three scopes: an app-wide file, a
 * per-account file named by the account's mQID, and a red-dot bit set kept in the
 * "plugin_smart_home_sweeper" file under a key suffixed with the mQID. Share and receive models
 * are stored as JSON strings through JSONUtils, and a missing or empty value reads back as null.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo.smarthome.app.util.JSONUtils;
import app.login.AccountStore;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo360.accounts.QihooAccount;

public class SmartHomePrefs {

    private static Context appContext;

    /**
     * Clears only the given bits by computing old AND NOT flags. For example, old 0b0111 with
     * flags 0b0010 stores 0b0101, and apply writes asynchronously.
     */
    public static void clearFlags(int flags) {
        SharedPreferences preferences = getNamedPrefs("plugin_smart_home_sweeper");
        // The key is recomputed on each call, so each account keeps its own flags.
        int oldFlags = preferences.getInt(getRedDotFlagKey(), 0);
        flags = (~flags) & oldFlags;

        preferences.edit().putInt(getRedDotFlagKey(), flags).apply();
    }

    public static String getInputHistory() {
        return getAppPrefs().getString("inputhistory", "");
    }

    public static MyReceivedModel getReceivedDevice() {
        String result = getAccountPrefs().getString("receiveddevice", "");
        // An empty stored string returns null without calling the JSON parser.
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        return JSONUtils.fromJson(MyReceivedModel.class, result);
    }

    /**
     * Each account gets its own preferences file named by its mQID, so the share entries below
     * stay separate between accounts.
     */
    private static SharedPreferences getAccountPrefs() {
        String qid = "";

        QihooAccount userInfo = AccountStore.loadAccount(SmartHomePrefs.appContext);
        if (userInfo != null) {
            qid = userInfo.mQID;
        }

        return SmartHomePrefs.appContext.getSharedPreferences(qid, Context.MODE_PRIVATE);
    }

    public static MyShareModel getSharedDevice() {
        String result = getAccountPrefs().getString("sharedevice", "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return JSONUtils.fromJson(MyShareModel.class, result);
    }

    public static boolean isReceiveShareDevice() {
        return getAccountPrefs().getBoolean("receive_share_device", false);
    }

    public static ShareUserModel getShareUserList(String sn) {
        // Appending the sn to the key keeps one share-user list per device.
        String result = getAccountPrefs().getString("shareuserlist" + sn, "");
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return JSONUtils.fromJson(ShareUserModel.class, result);
    }

    public static String getRedDotFlagKey() {
        String qid = "";
        QihooAccount userInfo = AccountStore.loadAccount(appContext);
        if (userInfo != null) {
            qid = userInfo.mQID;
        }
        return "show_red_dot_flag" + qid;
    }

    /**
     * History is one comma-separated string. An entry already contained in it as a substring is
     * skipped; for example, with "abc" stored, adding "ab" writes nothing.
     */
    public static void addInputHistory(String entry){
        SharedPreferences sp = getAppPrefs();
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(getInputHistory())) {
            editor.putString("inputhistory", entry);
        } else {
            if (getInputHistory().contains(entry))
                return;
            editor.putString("inputhistory", getInputHistory() + "," + entry);
        }
        // commit writes synchronously here and in the setters below, unlike setFlags and
        // clearFlags, which use apply.
        editor.commit();
    }
    public static void setReceivedDevice(MyReceivedModel deviceModel) {
        SharedPreferences sp = getAccountPrefs();
        sp.edit().putString("receiveddevice", JSONUtils.toJson(deviceModel)).commit();
    }

    public static void setSharedDevice(MyShareModel deviceModel) {
        SharedPreferences sp = getAccountPrefs();
        sp.edit().putString("sharedevice", JSONUtils.toJson(deviceModel)).commit();
    }

    public static void setReceiveShareDevice(boolean value) {
        SharedPreferences sp = getAccountPrefs();
        sp.edit().putBoolean("receive_share_device", value).commit();
    }

    public static void setShareUserList(ShareUserModel shareUserModel, String sn) {
        SharedPreferences sp = getAccountPrefs();
        sp.edit().putString("shareuserlist" + sn, JSONUtils.toJson(shareUserModel)).commit();
    }

    /**
     * ORs the new bits into the stored ones. For example, old 0b0101 with flags 0b0010 becomes
     * 0b0111, and setting a bit that is already set changes nothing.
     */
    public static void setFlags(int flags) {
        SharedPreferences preferences = getNamedPrefs("plugin_smart_home_sweeper");
        int oldFlags = preferences.getInt(getRedDotFlagKey(), 0);
        flags = flags | oldFlags;

        preferences.edit().putInt(getRedDotFlagKey(), flags).apply();
    }

    /**
     * True only when every bit of flag is set in flags. With flags 0b0110, flag 0b0010 gives true
     * and 0b0011 gives false, and a flag of 0 always gives true.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static SharedPreferences getAppPrefs() {
        // Mode 0 is the value of Context.MODE_PRIVATE.
        return SmartHomePrefs.appContext.getSharedPreferences("smart_home_app", 0);
    }

    public static Context getContext() {
        return appContext;
    }
    public static SharedPreferences getNamedPrefs(String prefs) {
        return SmartHomePrefs.appContext.getSharedPreferences(prefs, 0);
    }

    public static int getFlags() {
        SharedPreferences preferences = getNamedPrefs("plugin_smart_home_sweeper");
        // Returns 0, meaning no bits set, when nothing has been stored for this account.
        return preferences.getInt(getRedDotFlagKey(), 0);
    }

    public static void setContext(Context context){
        SmartHomePrefs.appContext=context;
    }
}
