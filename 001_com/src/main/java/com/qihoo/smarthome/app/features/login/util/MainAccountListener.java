/*
 * Receives login and registration results from the accounts SDK UI. Both kinds of success store
 * the account through ManageLogin and then take the same path. That path saves the user name,
 * persists a new user record built from the token, and starts backend authorization with a
 * LoginAuthorizeUtil bound to the activity. Errors are only logged or ignored and return false.
 */
package com.qihoo.smarthome.app.features.login.util;

import android.util.Log;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;

public class MainAccountListener implements IAccountListener {

    private static final long serialVersionUID = 1809292729233929177L;

    @Override
    public boolean handleLoginSuccess(AppViewActivity activity, UserTokenInfo info) {

        // info为用户登录信息
        // 应用维护账号信息
        ManageLogin.store(activity, info.toQihooAccount());
        // 进入主界面
        Log.d("MainAccountListener"," ============ handleLoginSuccess");
        return gotoMainActivity(activity,info);
    }

    @Override
    public boolean handleLoginError(int paramInt1, int paramInt2, String paramString) {
        Log.d("LZC","error");
        return false;
    }

    @Override
    public boolean handleRegisterSuccess(AppViewActivity activity, UserTokenInfo info) {
        // info为用户登录信息
        // 应用维护账号信息
        ManageLogin.store(activity, info.toQihooAccount());
        // 进入主界面
        Log.d("MainAccountListener"," ============ handleRegisterSuccess");
        return gotoMainActivity(activity,info);
    }

    @Override
    public boolean handleRegisterError(int paramInt1, int paramInt2, String paramString) {
        return false;
    }

    /**
     * Order matters: the user name and record are saved before authorize, because authorize reads
     * SaveUsername and reads the record back to add sessionId and pushKey. This returns true right
     * away, before the asynchronous login finishes.
     */
    private boolean gotoMainActivity(AppViewActivity activity,UserTokenInfo info) {



        SaveUsername.setUserName(info.u);
        AccUtil.getInstance().save(AccUtil.wrapperUserToken(info));
        LoginAuthorizeUtil locallAuthorizeUtil = new LoginAuthorizeUtil(activity);
        locallAuthorizeUtil.authorize(info);
        return true;
    }


}
