// Stand-in for the OAID SDK's BaseProvider (com.qihoo360.ld.sdk.oaid.provider.impl): a phone maker's OAID
// service. No such service runs here, so it is unsupported and every lookup ends in an error.
package com.qihoo360.ld.sdk.oaid.provider.impl;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.core.OAIDException;
import com.qihoo360.ld.sdk.oaid.core.ProviderCallback;

public class BaseProvider {
    public boolean isSupported(Context context) {
        return false;
    }

    public void getOAID(ProviderCallback callback) {
        callback.onError(103, new OAIDException("OAID service not supported"));
    }
}
