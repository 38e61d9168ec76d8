// Stand-in for the OAID SDK's OAIDException (com.qihoo360.ld.sdk.oaid.core).
package com.qihoo360.ld.sdk.oaid.core;

public class OAIDException extends Exception {
    public OAIDException(String message) {
        super(message);
    }
}
