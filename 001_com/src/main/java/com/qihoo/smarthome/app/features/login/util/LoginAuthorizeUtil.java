/*
 * Handles authorization results for the normal login flow. On failure it deletes the stored user
 * record and shows the message as a centered toast. On success it may take the avatar from the
 * token's organization info, saves u as the login account, opens the main entry screen, and
 * finishes the host activity when the context is one.
 */
package com.qihoo.smarthome.app.features.login.util;

import android.app.Activity;
import android.content.Context;

import com.qihoo.smarthome.app.features.main.MainEntryHelper;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.util.AppPreferences;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.json.JSONException;

public class LoginAuthorizeUtil extends com.qihoo.smarthome.app.features.login.util.AuthorizeUtil
{
    public LoginAuthorizeUtil(Context paramContext)
    {
        super(paramContext);
    }

    @Override
    public void onAuthFailed(int paramInt, String paramString)
    {
        CLog.e("onAuthFailed(errorCode=" + paramInt + ", errorMsg=" + paramString + ")");
        // Deleting here means a failed backend login leaves no stored tokens, including the record
        // saved just before authorize ran.
        AccUtil.getInstance().removeUserToken();
        CameraToast.showToastCenter(mContext, paramString);
    }

    @Override
    protected void onAuthSuccess(UserTokenInfo paramUserTokenInfo)
    {
        CLog.e("onAuthSuccess(info=" + paramUserTokenInfo + ")");

        try {
            if (paramUserTokenInfo.orgInfo != null) {
                // head_pic replaces mAvatorUrl only when it is present and not JSON null; a parse
                // error keeps the old URL. The change is made on the token object only and is not
                // saved through AccUtil here.
                paramUserTokenInfo.mAvatorUrl = paramUserTokenInfo.orgInfo.isNull("head_pic")?paramUserTokenInfo.mAvatorUrl:paramUserTokenInfo.orgInfo.getString("head_pic");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AppPreferences.setLoginAccount(paramUserTokenInfo.u);
        MainEntryHelper.start
        (mContext, null);
        // Only an Activity context is finished; any other context leaves the current screen as it
        // is.
        if (mContext instanceof Activity) {
            ((Activity)mContext).finish();
        }
    }
}
