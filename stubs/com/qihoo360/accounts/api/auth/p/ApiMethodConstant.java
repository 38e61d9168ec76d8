// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p;

/** The account service's method names. */
public class ApiMethodConstant {
    public static final String LOGIN = "account.login";
    public static final String O_AUTH_LOGIN_NEW = "account.oauthLogin";
    public static final String BIND_THIRD = "account.bindThird";
    public static final String BIND_EMAIL = "account.bindEmail";
    public static final String BIND_MOBILE = "account.bindMobile";
    public static final String BIND_MOBILE_CHECK = "account.bindMobileCheck";
    public static final String CHECK_ACCOUNT = "account.checkAccount";
    public static final String CHECK_ACCOUNT_EXIST = "account.checkAccountExist";
    public static final String CHECK_SEC_WAYS = "account.checkSecWays";
    public static final String GET_SEC_WAYS = "account.getSecWays";
    public static final String CHECK_WEAK_PWD = "account.checkWeakPwd";
    public static final String FIND_ACCOUNT_PWD = "account.findAccountPwd";
    public static final String MODIFY_EMAIL = "account.modifyEmail";
    public static final String MODIFY_MOBILE = "account.modifyMobile";
    public static final String SCAN_QRCODE_OK = "account.scanQrcodeOk";
    public static final String UP_LOGIN_QRCODE_INFO = "account.upLoginQrcodeInfo";
    public static final String SEND_EMS_CODE_NEW = "account.sendEmsCode";
    public static final String SEND_EMS_CODE_NEW_Z = "account.sendEmsCodeZ";
    public static final String SEND_SMS_CODE_NEW = "account.sendSmsCode";
    public static final String SORT_STATE_LIST = "account.sortStateList";
    public static final String USER_INFO_REBIND = "account.userInfoRebind";
}
