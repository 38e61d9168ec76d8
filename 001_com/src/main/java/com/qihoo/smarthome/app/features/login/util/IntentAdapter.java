/*
 * Stores login screen preferences in the private basic_configs SharedPreferences file and turns
 * some of them into an AccountLoginParamsBuilder for the accounts SDK login screens. getInitParams
 * reads the e-mail registration mode, the complete-profile flag and the full-screen flag.
 * getPassiveLoginParams starts from that and sets the complete-profile flag to "2" when passive
 * login is on. Every setter writes with commit, which is synchronous, so the value is on disk when
 * the setter returns. Every getter supplies its own default when the key is absent.
 */
package com.qihoo.smarthome.app.features.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.tools.AccountLoginParamsBuilder;

public class IntentAdapter
{
    /**
     * These are the values stored under KEY_SP_EMAIL_REGISTER. getInitParams checks only for
     * NO_EMAIL, so any other stored int, not just EMAIL_ACTIVIE, selects the e-mail-first branch.
     */
    public static int NO_EMAIL = 1; // 不显示邮箱账号登录
    public static int EMAIL_ACTIVIE = 2; // 优先显示邮箱账号登录
                                         
    /** SharedPreferences键: 是否不显示邮箱账号登录 */
    public static final String KEY_SP_EMAIL_REGISTER = "email_register";
    
    public static final String KEY_SP_BASIC_CONFIGS_NAME = "basic_configs";

    public static final String KEY_SP_PASSIVE_LOGIN = "passive_login";

    /** SharedPreferences 是否支持海外注册 */
    public static final String KEY_SP_SUPPORT_OVERSEA = "support_oversea";

    /** SharedPreferences键: 顶栏是否半透明 */
    public static final String KEY_SP_TITLE_BAR_BACKGROUND = "title_bar_background";
    
    /** SharedPreferences键: 是否支持微信登录 */
    public static final String KEY_SP_AUTH_WECHAT = "auth_wechat";

    /** SharedPreferences键: 是否支持QQ登录 */
    public static final String KEY_SP_AUTH_QQ = "auth_qq";

    /** SharedPreferences键: 是否支持微博登录 */
    public static final String KEY_SP_AUTH_SINA = "auth_sina";

    /**
     * A new builder is made on each call, so changes made to one returned builder do not affect
     * later calls.
     */
    public static AccountLoginParamsBuilder getInitParams(Context context)
    {
        AccountLoginParamsBuilder initParams = new AccountLoginParamsBuilder();
        
        // A missing key defaults to NO_EMAIL, so a fresh install takes this branch. The two
        // numbers are passed to the SDK unchanged.
        if (getEmailRegisterValue(context) == IntentAdapter.NO_EMAIL){ // 不显示邮箱账号登录
            initParams.hasEmailRegister(255);
        } else { // 优先显示邮箱账号登录
            initParams.hasEmailRegister(65280);
        }
        // 设置登录流程中的完善资料配置
        initParams.completeUserInfo(IntentAdapter.readCompleteUserInfoSkip(context));
        
        initParams.isFullScreen(getIsFullStatus(context));

        return initParams;
    }

    public static AccountLoginParamsBuilder getPassiveLoginParams(Context context)
    {
        // Order matters: the base parameters are built first so the passive override below
        // replaces the stored complete-profile value.
        AccountLoginParamsBuilder initParams = getInitParams(context);
        // The passive-login flag defaults to true, so this override applies unless false has been
        // stored.
        if (isPassiveLogin(context))
        {
            // 被动登录时覆盖完善资料配置
            initParams.completeUserInfo("2");
        }
        return initParams;
    }


    // =========================设置===================================
    private static SharedPreferences getSharedPreferences(Context context)
    {
        // Opened by name on each call; every key in this class lives in this one private file.
        return context.getSharedPreferences(KEY_SP_BASIC_CONFIGS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取完善资料配置
     */
    public static String readCompleteUserInfoSkip(Context context)
    {
        String completeUserInfoSkip = getSharedPreferences(context).getString(
                "socialize_login_set_userinfo", "");
        // A missing key and a stored empty string both read back as "0", so an empty value set
        // through setCompleteUserInfoSkip never reaches the builder.
        return TextUtils.isEmpty(completeUserInfoSkip) ? "0" : completeUserInfoSkip;
    }

    /**
     * 设置 完善资料
     * 
     * @param flag
     *            完善资料配置
     */
    public static void setCompleteUserInfoSkip(Context context, String flag)
    {
        getSharedPreferences(context).edit().putString("socialize_login_set_userinfo", flag)
                .commit();
    }

    /**
     * 设置是否被动登录
     */
    public static void setPassiveLogin(Context context, boolean isPassiveLogin)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_PASSIVE_LOGIN, isPassiveLogin)
                .commit();
    }

    public static boolean isPassiveLogin(Context context)
    {
        // Defaults to true when the key is absent.
        return getSharedPreferences(context).getBoolean(KEY_SP_PASSIVE_LOGIN, true);
    }

    /**
     * 设置是否支持海外注册
     */
    public static void setSupportOversea(Context context, boolean isSupport)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_SUPPORT_OVERSEA, isSupport)
                .commit();
    }

    public static boolean isSupportOversea(Context context)
    {
        // Defaults to false, so overseas registration is off until it is turned on.
        return getSharedPreferences(context).getBoolean(KEY_SP_SUPPORT_OVERSEA, false);
    }
    
    /**设置是否显示邮箱账号登录
     * @param context
     * @param isRegister
     */
    public static void setEmailRegister(Context context, int isRegister)
    {
        getSharedPreferences(context).edit().putInt(KEY_SP_EMAIL_REGISTER, isRegister)
                .commit();
    }
    /**获取邮箱登录的键值
     * @param context
     * @return  int
     */
    public static int getEmailRegisterValue(Context context)
    {
        // A missing key reads as NO_EMAIL, the same default getInitParams relies on.
        return getSharedPreferences(context).getInt(KEY_SP_EMAIL_REGISTER, NO_EMAIL);    
    }
    /**
     * 设置顶栏是否半透明
     */
    public static void setTitlebarBackgroundStatus(Context context, boolean hasTitleBarBg)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_TITLE_BAR_BACKGROUND, hasTitleBarBg)
                .commit();
    }
    /**
     * 获取顶栏是否半透明的键值
     */
    public static boolean getTitlebarBackgroundStatus(Context context)
    {
        // Defaults to false when the key is absent.
        return getSharedPreferences(context).getBoolean(KEY_SP_TITLE_BAR_BACKGROUND, false);
    }

    /**
     * 设置是否支持微信登录
     */
    public static void setWeChatStatus(Context context, boolean setting)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_AUTH_WECHAT, setting)
                .commit();
    }
    /**
     * 获取是否支持微信登录的键值
     */
    public static boolean getWeChatStatus(Context context)
    {
        // The three social login switches default to true, so each one stays on until it is turned
        // off.
        return getSharedPreferences(context).getBoolean(KEY_SP_AUTH_WECHAT, true);
    }
    /**
     * 设置是否支持QQ登录
     */
    public static void setQQStatus(Context context, boolean setting)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_AUTH_QQ, setting)
                .commit();
    }
    /**
     * 获取是否支持QQ登录的键值
     */
    public static boolean getQQStatus(Context context)
    {
        return getSharedPreferences(context).getBoolean(KEY_SP_AUTH_QQ, true);
    }
    /**
     * 设置是否支持微博登录
     */
    public static void setSinaStatus(Context context, boolean setting)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_SP_AUTH_SINA, setting)
                .commit();
    }
    /**
     * 获取是否支持微博登录的键值
     */
    public static boolean getSinaStatus(Context context)
    {
        return getSharedPreferences(context).getBoolean(KEY_SP_AUTH_SINA, true);
    }

    /**
     * 获取是否需要全屏的标示
     */
    public static boolean getIsFullStatus(Context context) {
        // The key is written inline here and in the setter instead of as a KEY_SP_ constant, so
        // both literals must match. The same holds for style, is_hide_close_img and
        // is_hide_status_bar.
        return getSharedPreferences(context).getBoolean("is_full", false);
    }

    /**
     * 设置是否需要全屏的标示
     */
    public static void setIsFullStatus(Context context, boolean setting) {
        getSharedPreferences(context).edit().putBoolean("is_full", setting).commit();
    }

    /**
     * 获取自定义style的名字
     */
    public static String getStylePath(Context context) {
        // Defaults to an empty string when no style name has been stored.
        return getSharedPreferences(context).getString("style", "");
    }

    /**
     * 设置自定义style的名字
     */
    public static void setStylePath(Context context, String value) {
        getSharedPreferences(context).edit().putString("style", value).commit();
    }

    /**
     * 获取是否隐藏标题栏的关闭按钮
     */
    public static boolean getIsHideCloseImg(Context context) {
        // The close-image and status-bar flags below default to false, as the full-screen flag
        // does.
        return getSharedPreferences(context).getBoolean("is_hide_close_img", false);
    }

    /**
     * 设置是否隐藏标题栏的关闭按钮
     */
    public static void setIsHideCloseImg(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean("is_hide_close_img", value).commit();
    }

    /**
     * 获取是否需要隐藏状态栏
     */
    public static boolean getIsHideStatusBar(Context context) {
        return getSharedPreferences(context).getBoolean("is_hide_status_bar", false);
    }

    /**
     * 设置是否需要隐藏状态栏
     */
    public static void setIsHideStatusbar(Context context, boolean value) {
        getSharedPreferences(context).edit().putBoolean("is_hide_status_bar", value).commit();
    }
}
