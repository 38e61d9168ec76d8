/*
 * Supplies the Facebook pieces that the shared third-party auth listener base needs: a fixed auth
 * type number, and extra request parameters that carry the returned code when it is present plus
 * the Facebook login type.
 */
package auth.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.ui.base.oauth.listener.BaseAuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import java.util.HashMap;
import java.util.Map;

public class FacebookAuthListener extends BaseAuthListener {

    public FacebookAuthListener(Context context, Bundle uiBundle, OAuthCallback callback) {
        super(context, uiBundle, callback);
    }

    @Override
    protected int getAuthType() {
        return 1009;
    }

    @Override
    protected Map<String, String> buildExtraParams(Map<String, String> type) {
        Map<String, String> params = new HashMap<>();
        // A missing or empty code is left out of the map rather than sent empty, while loginType
        // is added in every case.
        if (!TextUtils.isEmpty(type.get("code"))) {
            params.put("code", type.get("code"));
        }
        params.put("loginType", CoreConstant.LoginType.LOGIN_TYPE_THIRDAPP_FACEBOOK);
        return params;
    }
}
