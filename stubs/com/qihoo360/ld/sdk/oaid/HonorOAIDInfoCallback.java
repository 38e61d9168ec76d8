// Stand-in for the OAID SDK's Honor callback interface (com.qihoo360.ld.sdk.oaid.HonorOAIDInfoCallback).
package com.qihoo360.ld.sdk.oaid;

public interface HonorOAIDInfoCallback {
    void onOAIDGetComplete(boolean gotOaid, String oaid, boolean gotHonorOaid, String honorOaid);

    void onOAIDGetError(boolean success, int errorCode, Exception e);
}
