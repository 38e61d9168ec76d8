// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api;

public class CoreConstant {
    public static final String PARAM_Q = "Q";
    public static final String PARAM_T = "T";
    public static final String DEFAULT_NETWOKR_ERRORMSG = "The network is not available.";
    public static final String DEFAULT_USERINFO_FIELDS = "qid,username,nickname,loginemail,head_pic,mobile";

    public static class HeadType {
        public static final String DEFAULT = "q";
    }

    public static class SecType {
        public static final String DEFAULT = "bool";
    }

    public static class ResponseDataType {
        public static final String RESPONSE_STRING = "string";
    }

    public static class LoginType {
        public static final String LOGIN_METHOD_QRCODE = "qrcode";
        public static final String LOGIN_TYPE_ISP_CM = "isp_cm";
        public static final String LOGIN_TYPE_ISP_CT = "isp_ct";
        public static final String LOGIN_TYPE_ISP_CU = "isp_cu";
        public static final String LOGIN_TYPE_THIRDAPP_ALIPAY = "alipay";
        public static final String LOGIN_TYPE_THIRDAPP_FACEBOOK = "facebook";
        public static final String LOGIN_TYPE_THIRDAPP_QQ = "qq";
        public static final String LOGIN_TYPE_THIRDAPP_SINA = "sina";
        public static final String LOGIN_TYPE_THIRDAPP_WEIXIN = "weixin";
    }

    public static class SmsCondition {
        public static final String CONDITION_ACCOUNT_EXIST = "1";
        public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";
        public static final String CONDITION_NOT_CHECK_ACCOUNT = "0";
    }

    public static class EmsCondition {
        public static final String CONDITION_ACCOUNT_EXIST = "1";
        public static final String CONDITION_ACCOUNT_NOT_EXIST = "2";
        public static final String CONDITION_NOT_CHECK_ACCOUNT = "0";
        public static final String VTYPE_LOGIN = "login";
    }

    public static class SmsScene {
        public static final String SMS_SCENE_LOGIN = "login";
        public static final String SMS_SCENE_REG = "register";
        public static final String SMS_SCENE_FINDPWD = "findpwd";
        public static final String SMS_SCENE_BIND_MOBILE = "bindmobile";
        public static final String SMS_SCENE_BIND_OAUTH_MOBILE = "bindoauthmobile";
        public static final String SMS_SCENE_MODIFY_MOBILE = "modifymobile";
    }
}
