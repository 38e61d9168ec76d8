// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;

import java.io.InputStream;

/**
 * Uploads a new avatar for the account of the given Q/T cookies. No account service answers in
 * this build: the upload ends, on the main thread, in onUploadError with the network error.
 */
public class ModifyUserHeadShot {
    private final IUploadHeadShotListener listener;

    public ModifyUserHeadShot(Context context, ClientAuthKey authKey, IUploadHeadShotListener listener) {
        this.listener = listener;
    }

    public void request(String q, String t, String headType, InputStream image, String imageType) {
        AccountService.unreachable(() -> listener.onUploadError(QucRpc.ERROR_TYPE_NETWORK,
                QucRpc.ERROR_CODE_NETWORK, CoreConstant.DEFAULT_NETWOKR_ERRORMSG));
    }
}
