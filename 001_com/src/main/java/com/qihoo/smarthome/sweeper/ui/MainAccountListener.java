/*
 * Login callback that, once the account login reports success, stores the user record and then
 * signs in to the sweeper backend before entering the app. onSuccess saves the user info and calls
 * gotoMainActivity, which sends the device details from getClientInfo and the account name,
 * blanked when isEmail finds an email address. On a backend errno of 0 the session id and push key
 * are added to the same UserInfo and saved again, and the main entry activity replaces the calling
 * activity; any other errno, or a stream error, shows a toast.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import api.SweeperApi;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.sweeper.entity.LoginResponseBody;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;
import com.qihoo.sweeper.qucutils.ILoginCallback;

import app.settings.UserInfoManager;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAccountListener implements ILoginCallback {

    /**
     * Holds model, the IMEI from DensityUtil, and brand; if a put throws, the fields already put
     * are still returned.
     */
    private JSONObject getClientInfo(Context context) {
        JSONObject clientInfo = new JSONObject();
        try {
            clientInfo.put("model", Build.MODEL);
            clientInfo.put("imei", DensityUtil.getImei(context));
            clientInfo.put("brand", Build.BRAND);
        } catch (JSONException e) {
            
        }
        return clientInfo;
    }
    
    public static boolean isEmail(String strEmail) {
        if (strEmail != null && !"".equals(strEmail)) {
            String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            return Pattern.compile(strPattern).matcher(strEmail).matches();
        } else {
            return false;
        }
    }
    
    private void gotoMainActivity(final Activity context, final UserInfo userInfo) {
        String phone = userInfo.getU();
        // An email account name is sent to the backend as an empty phone string.
        if (isEmail(phone)) {
            phone = "";
        }
        
        // The request runs on an IO thread and its results arrive on the main thread, where the
        // toast, startActivity and finish calls must run.
        SweeperApi.getInstance()
                  .login("mpc_and", getClientInfo(context).toString(), phone)
                  .subscribeOn(Schedulers.io())
                  .observeOn(AndroidSchedulers.mainThread())
                  .subscribe(loginResponseBodyHead -> {
                Logger.error("gotoMainActivity -> login -> accept(loginResponseBodyHead=" + loginResponseBodyHead + ")");
                if (loginResponseBodyHead.getErrno() == 0) {
                    // login ok
                    Logger.error("登录成功");
                    
                    LoginResponseBody responseBody = (LoginResponseBody) loginResponseBodyHead.getData();

                    //sid, pushKey都需要存起来
                    userInfo.setSessionId(responseBody.getSid());
                    userInfo.setPushKey(responseBody.getPushKey());
                    UserInfoManager.getInstance(context).setUserInfo(userInfo);

                    context.startActivity(new Intent(context, MainEntryActivityV2.class));
                    // Finishing the caller removes the login screen, so back from the main entry
                    // screen does not return to it.
                    context.finish();
                }
                else {
                    // login failed
                    ToastUtils2.show(context, loginResponseBodyHead.getErrmsg(), Toast.LENGTH_LONG);
                }
        }, throwable -> {
                Logger.error("gotoMainActivity -> login -> accept(throwable=" + throwable + ")");
                ToastUtils2.show(context, throwable.toString(), Toast.LENGTH_LONG);
        }, () -> {
                Logger.error("gotoMainActivity -> login -> run()");
        });
    }

    @Override
    public boolean onSuccess(final Activity context, UserInfo userInfo) {
        Logger.error("onSuccess(activity=" + context + ", userInfo=" + userInfo + ")");
        
        // Saved before the backend login, so the user info is stored even if that login fails; a
        // successful login saves it again with the session fields.
        UserInfoManager.getInstance(context).setUserInfo(userInfo);
        
        gotoMainActivity(context, userInfo);
        return true;
    }

    @Override
    public boolean onError(int errorType, int errorCode, String errorMessage) {
        Logger.debug("onError------------------------------" + errorMessage);
        return false;
    }
}
