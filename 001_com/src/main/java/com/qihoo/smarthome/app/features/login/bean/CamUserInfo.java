package com.qihoo.smarthome.app.features.login.bean;

/**
 * 登录用户的信息：账号、令牌（Q/T）、会话与资料，以 JSON 保存，见 UserInfoHelper
 */
public class CamUserInfo {
    public String qid;
    public String u;
    public String q;
    public String t;
    public String sessionId;
    public String pushKey;
    public String mUsername;
    public String mNickname;
    public String mLoginEmail;
    public String mSecEmail;
    public String mSecPhoneNumber;
    public String mSecPhoneZone;
    public String mAvatorUrl;
    public boolean mAvatorFlag;
    public String avator_local;

    public String getPushKey() {
        return pushKey;
    }
}
