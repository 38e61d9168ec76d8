/*
 * Holds the email-code send response: after the inherited fields are read, it takes consume from
 * the top level and the vt string inside data as verifyToken.
 */
package com.qihoo360.accounts.ui.base.settings;

import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;

import org.json.JSONObject;

/**
 * 下发验证码邮件反馈
 */
public class EmsSendResult extends GeneralInfo {
    public int consume;
    public String verifyToken;

    @Override
    public void from(JSONObject obj) {
        super.from(obj);
        if (obj == null) { return; }
        consume = obj.optInt("consume");
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj != null) {
            verifyToken = dataObj.optString("vt");
        }
    }
}
