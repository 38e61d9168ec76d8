// Stand-in for the Ubix ad network SDK's error (com.ubixnow.core.api.UMNError).
package com.ubixnow.core.api;

public class UMNError {
    public String code;
    public String msg;
    public String platFormCode;
    public String platFormMsg;

    public UMNError(String code, String msg) {
        this.code = code;
        this.msg = msg;
        this.platFormCode = "";
        this.platFormMsg = "";
    }
}
