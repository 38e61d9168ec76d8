package com.qihoo.sdk.qhadsdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of the ad server's answers: code 0 means success, data holds the payload.
 */
public class BaseResponse {
    @SerializedName("code")
    private int code = -1;

    @SerializedName("msg")
    private String msg;

    @SerializedName("data")
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
