/*
 * Runs the backend authorization step after an account login. authorize sends device info and a
 * saved user name to SweeperService.login on an IO thread, then handles the reply on the main
 * thread. An errno of zero stores the returned session id and push key in the persisted user
 * record before onAuthSuccess runs. Every other outcome, including a thrown error, is turned into
 * a user-facing message and passed to onAuthFailed, and subclasses decide what success and failure
 * do.
 */
package com.qihoo.smarthome.app.features.login.util;

import android.content.Context;
import android.os.Build;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.net.NetUtils;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo.smarthome.sweeper.entity.LoginResponseBody;
import com.qihoo.smarthome.sweeper.net.sweeper.SweeperService;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthorizeUtil {

    /**
     * Used for string resources and for the WAP network check in the failure path; subclasses use
     * it too.
     */
    protected Context mContext;

    public AuthorizeUtil(Context paramContext) {
        this.mContext = paramContext;
    }

    public abstract void onAuthFailed(int paramInt, String paramString);

    protected abstract void onAuthSuccess(UserTokenInfo paramUserTokenInfo);


    public void authorize(final UserTokenInfo info) {
        // A saved user name that fits the e-mail pattern is sent as an empty string, so only names
        // that are not e-mail addresses reach the server.
        String userName = SaveUsername.getUserName();
        if (isEmail(userName)) {
            userName = "";
        }
        SweeperService.get()
                .login(Const.FROM, getClientInfo().toString(), userName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(head -> {
                    CLog.e("authorize -> login -> accept(head=" + head + ")");
                    // Default for a null head, which then falls through to the final else branch
                    // with no server message.
                    int errnoCode = 452;
                    if (head != null) {
                        errnoCode = head.getErrno();
                        if (head.getErrno() == 0) {
                            LoginResponseBody body = head.getData();
                            // Read-modify-write of the stored record, so the tokens and profile
                            // already saved stay in place and only sessionId and pushKey change.
                            CamUserInfo camUserInfo = AccUtil.getInstance().getCamUserInfo();
                            camUserInfo.sessionId = body.getSid();
                            camUserInfo.pushKey = body.getPushKey();
                            AccUtil.getInstance().save(camUserInfo);
                        }
                    }
                    // -8 and -9 get fixed resource messages. For any other non-zero code, a
                    // non-empty server errmsg wins; otherwise the message depends on whether the
                    // network is WAP. Example: errno 5 with errmsg "" on a non-WAP network gives
                    // error_toast_no_net.
                    if (errnoCode == 0) {
                        onAuthSuccess(info);
                    } else if (errnoCode == -8) {
                        onAuthFailed(errnoCode, mContext.getString(R.string.error_dialog_SSL_hands));
                    } else if (errnoCode == -9) {
                        onAuthFailed(errnoCode, mContext.getString(R.string.error_toast_net_wap));
                    } else {
                        if (head != null && head.getErrmsg() != null && !head.getErrmsg().equals("")) {
                            onAuthFailed(errnoCode, head.getErrmsg());
                        } else if (NetUtils.isWapNetwork(mContext)) {
                            onAuthFailed(errnoCode, mContext.getString(R.string.error_toast_net_wap));
                        } else {
                            onAuthFailed(errnoCode, mContext.getString(R.string.error_toast_no_net));
                        }
                    }
                }, throwable -> {
                    CLog.e("authorize -> login -> accept(throwable=" + throwable + ")");
                    // Any stream error, such as a network exception, is reported with the same 452
                    // code and the no-network message.
                    onAuthFailed(452, mContext.getString(R.string.error_toast_no_net));
                }, () -> {
                    CLog.e("authorize -> login -> complete");
                });
    }

    /**
     * If a put fails, the stack trace is printed and the object built so far is still returned;
     * login receives its JSON text.
     */
    private JSONObject getClientInfo() {
        JSONObject clientInfo = new JSONObject();
        try {
            clientInfo.put("model", Build.MODEL);
            clientInfo.put("imei", Utils.getIMEI(Utils.getContext()));
            clientInfo.put("brand", Build.BRAND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clientInfo;
    }

    public static boolean isEmail(String paramString) {
        if (paramString == null || "".equals(paramString))
            return false;

        Pattern regex = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = regex.matcher(paramString);
        return matcher.matches();

    }

}
