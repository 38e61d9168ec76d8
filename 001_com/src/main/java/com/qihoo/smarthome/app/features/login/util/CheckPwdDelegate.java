/*
 * Wraps the accounts SDK password check and registers itself as the SDK's listener, passing each
 * result on to a listener supplied by the caller. cancel clears that listener so later callbacks
 * are dropped instead of reaching a caller that has gone away.
 */
package com.qihoo.smarthome.app.features.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

public class CheckPwdDelegate implements ICheckPwdListener {

    private CheckPwd checkPwd;
    private ICheckPwdListener listener;

    public CheckPwdDelegate(Context context, ICheckPwdListener listener) {
        this.listener = listener;
        ClientAuthKey clientAuthKey = new ClientAuthKey(Const.FROM, Const.SIGN_KEY, Const.CRYPT_KEY);
        checkPwd = new CheckPwd(context, clientAuthKey, this);
    }

    public void check(String u, String password) {
        // A blank user or password makes this a no-op: no request is sent and no callback follows.
        if(!TextUtils.isEmpty(u) && !TextUtils.isEmpty(password))
            checkPwd.check(u, password);
    }

    public void cancel() {
        listener = null;
    }

    @Override
    public void onSuccess() {
        // Copied to a local so a cancel between the null check and the call cannot lead to a null
        // dereference.
        ICheckPwdListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onError(int errType, int errCode, String errMsg) {
        ICheckPwdListener listener = this.listener;
        if (listener != null) {
            listener.onError(errType, errCode, errMsg);
        }
    }
}
