// Stand-in for the OAID SDK's ProviderCallback (com.qihoo360.ld.sdk.oaid.core).
package com.qihoo360.ld.sdk.oaid.core;

public interface ProviderCallback {
    void onSuccess(String oaid);

    void onError(int errorCode, Exception e);
}
