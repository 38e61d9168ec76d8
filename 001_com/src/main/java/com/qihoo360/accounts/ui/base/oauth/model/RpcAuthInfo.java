/*
 * Parses an auth RPC response JSON into an access token, an open id, a user record and a must-set
 * flag, on top of the base response fields, and exposes them through getters; from must run before
 * the getters return anything but null or false.
 */
package com.qihoo360.accounts.ui.base.oauth.model;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import org.json.JSONObject;

public class RpcAuthInfo extends RpcResponseInfo {

    private String mAccessToken;
    private String mOpenId;
    private boolean mMustSetInfo = false;
    private UserJsonInfo mBaseUseInfo;

    @Override
    public void from(JSONObject jsonObject) {
        super.from(jsonObject);
        if (jsonObject == null) {
            return;
        }
        // When token_info is absent, the token and open id keep their earlier values; optString
        // gives "" for a missing key inside it.
        JSONObject tokenInfo = jsonObject.optJSONObject("token_info");
        if (tokenInfo != null) {
            mAccessToken = tokenInfo.optString("access_token");
            mOpenId = tokenInfo.optString("openid");
        }
        mBaseUseInfo = new UserJsonInfo("user");
        mBaseUseInfo.from(jsonObject);
        // Cookies from the base response are attached to the user only when its errno is 0.
        if (mBaseUseInfo != null && mBaseUseInfo.errno == 0) {
            mBaseUseInfo.updateUserCookie(getCookies());
        }

        mMustSetInfo = jsonObject.optBoolean("must", false);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public UserTokenInfo getUserInfo() {
        if (mBaseUseInfo != null) {
            return mBaseUseInfo.toUserTokenInfo("");
        }
        return null;
    }

    public boolean isMustSetInfo() {
        return mMustSetInfo;
    }
}
