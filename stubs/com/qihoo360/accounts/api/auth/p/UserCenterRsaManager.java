// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

/**
 * The account service's RSA public key, which the service hands out. No service answers in this
 * build, so no key is held and getRsaPubKey() gives null.
 */
public class UserCenterRsaManager {
    private String rsaPubKey;

    public void initPubKey(Context context) {
    }

    public String getRsaPubKey() {
        return rsaPubKey;
    }
}
