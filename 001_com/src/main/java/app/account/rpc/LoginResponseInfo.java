/*
 * Extends RpcResponseInfo.from to read a login reply. It takes the tokens from the "token_info"
 * object, the user data through a UserJsonInfo named "user", and the "must" flag returned by
 * isMustBind. When the user data has errno 0, its cookie is updated from getCookies.
 */
package app.account.rpc;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;

import org.json.JSONObject;

public class LoginResponseInfo extends RpcResponseInfo{

    private String accessToken;
    private String openId;
    private boolean mustBind = false;
    private UserJsonInfo userInfo;

    public UserTokenInfo getUserTokenInfo() {
        if (userInfo != null) {
            return userInfo.toUserTokenInfo("");
        }
        return null;
    }

    @Override
    public void from(JSONObject responseJson) {
        super.from(responseJson);

        if (responseJson == null)
        {
            return;
        }
        JSONObject tokenInfo = responseJson.optJSONObject("token_info");
        if (tokenInfo != null) {
            // optString gives "" for a missing key, but both fields stay null when "token_info"
            // itself is absent.
            accessToken = tokenInfo.optString("access_token");
            openId = tokenInfo.optString("openid");
        }
        // userInfo is replaced on every non-null reply, so getUserTokenInfo returns null only
        // until from has been given one.
        userInfo = new UserJsonInfo("user");
        userInfo.from(responseJson);
        if (userInfo != null && userInfo.errno == 0) {
            userInfo.updateUserCookie(getCookies());
        }
        mustBind = responseJson.optBoolean("must", false);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isMustBind() {
        return mustBind;
    }
}
