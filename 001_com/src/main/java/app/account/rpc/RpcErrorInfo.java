/*
 * Adds four fields read from the errDetail object that RpcResponseInfo.from fills in. When
 * errDetail is null, all four stay null; a key missing inside errDetail yields an empty string.
 */
package app.account.rpc;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONObject;

public class RpcErrorInfo extends RpcResponseInfo {

    private String nickname;
    private String mobile;
    private String bindUid;
    private String bindQid;
    @Override
    public void from(JSONObject responseJson)
    {
        super.from(responseJson);
        if (errDetail == null)
        {
            return;
        }
        nickname = errDetail.optString("nickname");
        mobile = errDetail.optString("mobile");
        bindUid = errDetail.optString("binduid");
        bindQid = errDetail.optString("bindqid");
    }

    public String getBindQid() {
        return bindQid;
    }

    public String getBindUid() {
        return bindUid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }
}
