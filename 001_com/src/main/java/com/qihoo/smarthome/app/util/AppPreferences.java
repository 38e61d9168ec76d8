/*
 * Static accessors that read and write the app's settings in several SharedPreferences files, each
 * picked by scope. App-wide values go to one fixed file. Per-account values go to files whose
 * names embed an id of the current user, looked up on every call, so the file in use follows
 * whichever account is current at call time. Structured values such as share models and the splash
 * ad are stored as JSON text and parsed back on read; an empty entry or a failed parse gives null.
 * Red-dot state is an int bit set built from the FLAG_ constants and kept per user in a shared
 * sweeper file.
 */
package com.qihoo.smarthome.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.smarthome.app.features.login.data.UserInfoHelper;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.net.entity.AdInfo;

/**
 * Every member is static and opens its preferences file on each call instead of caching it; each
 * getter returns the default handed to SharedPreferences when its key is absent.
 */
public class AppPreferences {

    /* 新版本标志 */
    public static final int FLAG_APP_HAS_NEW_VERSION = 1;

    /* 扫地机消息标志 */
    public static final int FLAG_UNREAD_SWEEPER_MESSAGE = 2;

    /* 系统消息标志 */
    public static final int FLAG_UNREAD_SYSTEM_MESSAGE = 4;

    /* 未接受的共享 */
    public static final int FLAG_UNACCEPT_DEVICE_SHARE = 8;

    public static SharedPreferences getAppSP() {
        // Uses the application context from AppContext, so callers need no Context of their own;
        // the Context overload below opens the same file name and therefore sees the same data.
        return AppContext.getContext().getSharedPreferences(
                "smart_home_app",
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppSP(Context context) {
        return context.getSharedPreferences("smart_home_app", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSPByQID() {
        // The file name is the QID from AccUtil, so the mall token, share data, sex, birthday and
        // the flags stored through this helper are kept apart per account.
        return AppContext.getContext()
                .getSharedPreferences(AccUtil.getInstance().getQID(),
                        Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSPBySn(String sn) {
        // The QID and the serial number are joined with no separator, giving one file per account
        // and device pair.
        return AppContext.getContext()
                .getSharedPreferences(AccUtil.getInstance().getQID() + sn,
                        Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAccountSP() {
        // This file is keyed by the u field of the camera user info, not by the qid used by the
        // other per-account files, so it is a separate file; the weak-password and dialog
        // timestamps live here.
        return AppContext.getContext().getSharedPreferences(
                "smart_home_user" + AccUtil.getInstance().getCamUserInfo().u,
                Context.MODE_PRIVATE);
    }

    public static String getLoginAccount() {
        // Returns an empty string when no account has been saved.
        return getAppSP().getString("LoginAccount", "");
    }

    public static void setLoginAccount(String val) {
        Editor editor = getAppSP().edit();
        editor.putString("LoginAccount", val);
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    public static boolean getFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until false is stored.
        return getAppSP().getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(boolean val) {
        Editor editor = getAppSP().edit();
        editor.putBoolean("first_launch", val);
        editor.commit();
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////
    ///// 商城
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String getMallST() {
        // Empty string when no token has been saved for the current account.
        return getSPByQID().getString("mall_st", "");
    }

    public static void setMallST(String val) {

        Editor editor = getSPByQID().edit();
        editor.putString("mall_st", val);
        editor.commit();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    ///// 绑定后的设备
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static SharedPreferences getBindDeviceSP() {
        // This is the same file name that getSongPlaySetSP opens, so the device counts, the
        // sweeper message list and the camera sound flag all share one file per account.
        return AppContext.getContext().getSharedPreferences(
                "plugin_smart_home_user_" + AccUtil.getInstance().getCamUserInfo().qid,
                Context.MODE_PRIVATE);
    }

    /**
     * @return 用户拥有的设备数量
     */
    public static int getMyCameraNum() {
        // Returns 0 when the key has never been written to this file.
        return getBindDeviceSP().getInt("my_camera_num", 0);
    }

    public static int getMySweepNum() {
        return getBindDeviceSP().getInt("my_sweeper_num", 0);
    }

    public static int getMyDrNum() {
        return getBindDeviceSP().getInt("my_dr_num", 0);
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////
    ////// 意见反馈和关注问题
    //////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String getFeedbackString() {
        // The robot list's serial numbers, as the home screen saves them in its own file.
        return AppContext.getContext().getSharedPreferences(
                "smart_home_user_" + AccUtil.getInstance().getCamUserInfo().qid, Context.MODE_PRIVATE)
                .getString("my_sweeper_feedback_string", "");
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////
    ///// 个人关注(所有关注的人)
    ///////////////////////////////////////////////////////////////////////////////////////////////////

    public static SharedPreferences getFocusFriendSP() {
        return AppContext.getContext().getSharedPreferences(
                "smart_home_focus_" + AccUtil.getInstance().getCamUserInfo().qid,
                Context.MODE_PRIVATE);
    }

    public static String getFocusJosn() {
        // Returns raw JSON text and leaves parsing to the caller; an empty string means nothing is
        // stored.
        return getFocusFriendSP().getString("myfocus", "");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //////// 分享
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 分享的设备信息
     */
    public static MyShareModel getShareDevice() {
        String shareDevice = getSPByQID().getString("sharedevice", "");
        // An empty or missing entry yields null without parsing, so callers must handle null.
        return TextUtils.isEmpty(shareDevice) ? null : JSONUtils.fromJson(MyShareModel.class, shareDevice);
    }

    public static void setMyShareDevice(MyShareModel myShareDevice) {
        SharedPreferences sp = getSPByQID();
        String json = JSONUtils.toJson(myShareDevice);
        // The whole model is replaced on each call: it is serialized to JSON and committed
        // synchronously.
        sp.edit().putString("sharedevice", json).commit();
    }


    /**
     * 接收的设备信息
     */
    public static MyReceivedModel getReceivedDevice() {
        String receivedDevice = getSPByQID().getString("receiveddevice", "");
        return TextUtils.isEmpty(receivedDevice) ? null : JSONUtils.fromJson(MyReceivedModel.class, receivedDevice);
    }

    public static void setMyReceivedDevice(MyReceivedModel myReceivedDevice) {
        SharedPreferences sp = getSPByQID();
        String json = JSONUtils.toJson(myReceivedDevice);
        sp.edit().putString("receiveddevice", json).commit();
    }


    /**
     * 已分享设备用户列表
     */
    public static ShareUserModel getShareUserList(String phone) {
        // The key is the prefix followed by the phone string, so each phone has its own stored
        // list; phone "A" is read from "shareuserlistA".
        String phoneList = getSPByQID().getString("shareuserlist" + phone, "");
        return TextUtils.isEmpty(phoneList) ? null : JSONUtils.fromJson(ShareUserModel.class, phoneList);
    }

    public static void setShareUserList(ShareUserModel shareUserModel, String phone) {
        SharedPreferences sp = getSPByQID();
        String json = JSONUtils.toJson(shareUserModel);
        sp.edit().putString("shareuserlist" + phone, json).commit();
    }

    /**
     * 历史纪录
     */
    public static String getInputHistory() {
        return getAppSP().getString("inputhistory", "");
    }

    /**
     * Keeps a comma-separated list in the app-wide file. An empty history stores the phone alone;
     * otherwise a comma and the phone are appended, so "A" followed by "B" gives "A,B".
     */
    public static void setIntoHistory(String phone) {
        SharedPreferences sp = getAppSP();
        Editor editor = sp.edit();
        if (TextUtils.isEmpty(getInputHistory())) {
            editor.putString("inputhistory", phone);
        } else {
            // The test is a substring match on the whole joined string, not a comparison per
            // entry. Returning here skips commit, so nothing is written.
            if (getInputHistory().contains(phone)) {
                return;
            } else {
                editor.putString("inputhistory", getInputHistory() + "," + phone);
            }
        }
        editor.commit();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////// 设置IPC是否播放声音
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static SharedPreferences getSongPlaySetSP() {
        return AppContext.getContext().getSharedPreferences(
                "plugin_smart_home_user_" + AccUtil.getInstance().getCamUserInfo().qid,
                Context.MODE_PRIVATE);
    }

    public static void setCameraSongPlay(boolean songPlay) {
        // Shares the file with the bound-device data, as getBindDeviceSP opens the same name.
        getSongPlaySetSP().edit().putBoolean("camera_song_play", songPlay).commit();
    }

    public static boolean getCameraSongPlay() {
        // Defaults to false, so sound is off until it is turned on.
        return getSongPlaySetSP().getBoolean("camera_song_play", false);
    }

    public static boolean getShareHot() {
        // False when it has never been set for this account.
        return getSPByQID().getBoolean("receive_share_device", false);
    }

    public static void setShareHot(boolean hot) {
        getSPByQID().edit().putBoolean("receive_share_device", hot).commit();
    }

    /**
     * 设置性别
     *
     * @param sex
     */
    public static void setUserSex(int sex) {
        getSPByQID().edit().putInt("usersex", sex).commit();
    }

    public static int getUserSex() {
        // 0 when nothing is stored for the account.
        return getSPByQID().getInt("usersex", 0);
    }

    public static void setUserBirthday(String birthday) {
        getSPByQID().edit().putString("userbirthday", birthday).commit();
    }

    public static String getUserBirthday() {
        return getSPByQID().getString("userbirthday", "");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    ////////////  扫地机小秘已读消息列表
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static String getSweeperListString() {
        // Read from the per-account device file and returned as stored text, or an empty string
        // when absent.
        return getBindDeviceSP().getString("sweeper_messagelist", "");
    }

    /**
     * 获取登录弱密码检测时间
     *
     * @return 上一次检测的时间毫秒
     */
    public static long getCheckWeakPwdTimestamp() {
    	// 0 when no check has been recorded, so elapsed time measured from it comes out as the
    	// full current epoch time.
    	return getAccountSP().getLong("CheckWeakPwdTimestamp", 0);
    }

    /**
     * 设置弱密码检测时间
     *
     * @param timeStampMs 毫秒
     */
    public static void setCheckWeakPwdTimestamp(long timeStampMs) {
            // Stored in the account file opened by getAccountSP, which is keyed by u, not by qid.
            getAccountSP().edit().putLong("CheckWeakPwdTimestamp",timeStampMs).commit();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 获取登录弹窗更新时间
     *
     * @return 上一次更新的时间毫秒
     */
    public static long getDialogUpdateTimestamp() {
        return getAccountSP().getLong("DialogUpdateTimestamp", 0);
    }

    /**
     * 设置弹窗更新时间
     *
     * @param timeStampMs 毫秒
     */
    public static void setDialogUpdateTimestamp(long timeStampMs) {
        getAccountSP().edit().putLong("DialogUpdateTimestamp",timeStampMs).commit();
    }


    public static void setChannelId(String val) {
        Editor editor = getAppSP().edit();
        editor.putString("channel_id", val);
        editor.commit();
    }

    public static String getChannelId() {
        // Falls back to the literal "default", not an empty string, when no channel id has been
        // stored.
        return getAppSP().getString("channel_id", "default");
    }
    /** 判断账户下的是否点击了绑定手机 */
    public static void setClickBindPhone(boolean isClick){
        SharedPreferences sp = getSPByQID();
        // Per-account, so every account starts at false.
        sp.edit().putBoolean("clickbindphone", isClick).commit();
    }
    public static boolean getClickBindPhone(){
        return getSPByQID().getBoolean("clickbindphone", false);
    }
    /** 判断有无新版本*/
    public static void setAppUpdateTip(Boolean hasUpdate){
        SharedPreferences sp = getAppSP();
        // The Boolean argument is unboxed for putBoolean, so passing null throws
        // NullPointerException; setDeviceEnterTip does the same.
        sp.edit().putBoolean("hasUpdate", hasUpdate).commit();
    }
    public static boolean getAppUpdateTip(){
        return getAppSP().getBoolean("hasUpdate", false);
    }
    /** 判断是否入门设备*/
    public static void setDeviceEnterTip(Boolean enterDevice){
        SharedPreferences sp = getAppSP();
        sp.edit().putBoolean("enterDevice", enterDevice).commit();
    }
    public static boolean getDeviceEnterTip(){
        // Defaults to true, unlike the other tip flags here.
        return getAppSP().getBoolean("enterDevice", true);
    }

    public static void setPrivacyPolicyFlag(int flag) {
        SharedPreferences sp = getAppSP();
        // apply writes to disk asynchronously, unlike the commit calls above; readers in this
        // process see the new value at once.
        sp.edit().putInt("key_privacy_policy_flag", flag).apply();
    }

    public static int getPrivacyPolicyFlag() {
        SharedPreferences sp = getAppSP();
        // 0 when the flag has never been stored.
        return sp.getInt("key_privacy_policy_flag", 0);
    }

    /**
     * 获取本地Sharedpreferences的方法，fileName为这个本地文件的名字
     */
    public static SharedPreferences getLocalSharedPreferences(Context context, String fileName) {
        // A null context falls back to the application context; the red-dot methods rely on this
        // by passing null.
        if (null == context) {
            context = AppContext.getContext();
        }
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getShowRedDotFlagKey() {
        // The qid comes from UserInfoHelper, so flags for different users sit under different keys
        // in the one shared sweeper file.
        return "show_red_dot_flag" + UserInfoHelper.readUserInfo().qid;
    }

    public static void setShowRedDotFlag(int flag) {
        SharedPreferences sp = getLocalSharedPreferences(null, "plugin_smart_home_sweeper");
        // Read-modify-write: ORs the new bits into the stored set. Stored 1 plus
        // FLAG_UNREAD_SWEEPER_MESSAGE (2) gives 3, and setting a bit that is already set leaves
        // the value unchanged.
        int showFlag = sp.getInt(getShowRedDotFlagKey(), 0);
        showFlag |= flag;
        sp.edit().putInt(getShowRedDotFlagKey(), showFlag).apply();
    }

    public static void clearShowRedDotFlag(int flag) {
        SharedPreferences sp = getLocalSharedPreferences(null, "plugin_smart_home_sweeper");
        int showFlag = sp.getInt(getShowRedDotFlagKey(), 0);
        // Clears only the given bits: stored 3 with flag 1 gives 3 & ~1 = 2, and clearing an unset
        // bit changes nothing.
        showFlag &= ~flag;
        sp.edit().putInt(getShowRedDotFlagKey(), showFlag).apply();
    }

    public static int getShowRedDotFlag() {
        SharedPreferences sp = getLocalSharedPreferences(null, "plugin_smart_home_sweeper");
        return sp.getInt(getShowRedDotFlagKey(), 0);
    }

    public static boolean checkHasFlag(int flag, int specifiedFlag) {
        // True only when every bit of specifiedFlag is set in flag: checkHasFlag(3, 2) is true,
        // but checkHasFlag(2, 6) is false because 2 & 6 = 2. A specifiedFlag of 0 always gives
        // true.
        return (flag & specifiedFlag) == specifiedFlag;
    }

    /**
     * 是否始终切至后台运行消息服务
     *
     * @param flag
     */
    public static void setMessageServicePermanent(Context context, boolean flag) {
        SharedPreferences sp = getLocalSharedPreferences(context, "plugin_smart_home_sweeper");
        sp.edit().putBoolean("is_message_service_permanent", flag).apply();
    }

    public static boolean getMessageServicePermanent(Context context) {
        SharedPreferences sp = getLocalSharedPreferences(context, "plugin_smart_home_sweeper");
        // Kept in the same sweeper file as the red-dot flags; defaults to true when unset.
        return sp.getBoolean("is_message_service_permanent", true);
    }

    public static void setUseDoh(Context context, boolean flag) {
        SharedPreferences sp = getLocalSharedPreferences(context, "plugin_smart_home_sweeper");
        sp.edit().putBoolean("key_use_doh", flag).apply();
    }

    public static boolean isUseDoh(Context context) {
        SharedPreferences sp = getLocalSharedPreferences(context, "plugin_smart_home_sweeper");
        // Defaults to true until false is stored.
        return sp.getBoolean("key_use_doh", true);
    }

    public static void setSplashAdInfo(AdInfo adInfo) {
        try {
            // Any exception during serialization is swallowed, and then nothing is stored.
            String content = new Gson().toJson(adInfo);
            SharedPreferences sp = getAppSP();
            sp.edit().putString("splash_ad_info", content).apply();
        } catch (Exception e) {
        }
    }

    public static AdInfo getSplashAdInfo() {
        try {
            String content = getAppSP().getString("splash_ad_info", "");
            // Any exception while parsing the stored text is caught and turned into null.
            return new Gson().fromJson(content, AdInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
