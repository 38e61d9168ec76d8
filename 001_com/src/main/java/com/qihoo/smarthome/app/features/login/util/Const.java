/*
 * Constants shared by the login code and the rest of the app: feature switches, account web page
 * addresses, update file names and space thresholds, the client key values passed to
 * ClientAuthKey, and notification ids.
 */
package com.qihoo.smarthome.app.features.login.util;

public class Const {

    // 是否用于猴子测试
    public static final boolean FOR_MONKEY_TEST = false;

    // 是否使用应用内嵌网页
    public static final boolean USE_IN_APP_WEB = true;

    public static final String FIND_PWD = "http://i.360.cn/findpwdwap";
    /**
     * The query string is joined at compile time, so the whole URL is a single constant.
     */
    public static final String URL_MODIFY_PWD = "https://i.360.cn/profile/chuserpwdwap?" + "src=" +
            "mpc_ipcam_and" + "&skin=blue" +
                            "&client=app" +
                            "&isShowSuccess=1" +
                            "&appJumpNotify=1";

    public static final String UPDATE_APKNAME = "360jia.apk";

    public static final String UPDATE_FILENAME = "update.zip";

    public static final String UPDATE_ININAME = "update.ini";

    public static final long MINAVAILABLESPARE = 10L;

    public static final long MINAVAILABLESPARE_RECORD = 10L;

	/**
	 * FROM, SIGN_KEY and CRYPT_KEY are used together to build ClientAuthKey in AccUtil and
	 * CheckPwdDelegate; FROM alone is also the first argument of the backend login in
	 * AuthorizeUtil.
	 */
	public static final String FROM = "YOUR_CLIENT_FROM";

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    public static final String CRYPT_KEY = "YOUR_CRYPT_KEY";



    public static final String AEC_KEY = "YOUR_AEC_KEY";

    /**
     * Notification ids kept as plain ints in the 8738 to 8744 range.
     */
    public static final class Notify {
        // 应用更新
        public static final int APP_UPDATE = 8739;

        public static final int FIRMWARE_UPDATE = 8740;// 固件升级

        // 普通消息
        public static final int NORMAL = 8738;

        // 消息盒子
        public static final int MESSAGE_BOX = 8743;

        // 前台通知
        public static final int FORESHOW_NOTIFY = 8741;

        public static final int VIDEO_MESSAGE = 8744;

        // 公共通知
        public static final int PUBLIC_NOTIFY = 8741;



        // 多点登录推送
        public static final int MULTI_LOGIN = 8742;
    }

    /**
     * Intent action string for the push connection success broadcast.
     */
    public static final String ACTION_PUSH_CONNECT_SUCCESS = "com.qihoo.jia.PUSH_CONNECT_SUCCESS";
}
