// Stand-in for the OAID SDK's callback interface (com.qihoo360.ld.sdk.oaid.OAIDInfoCallback).
package com.qihoo360.ld.sdk.oaid;

public interface OAIDInfoCallback {
    void onOAIDGetComplete(boolean success, String oaid);

    void onOAIDGetError(boolean success, int errorCode, Exception e);
}
