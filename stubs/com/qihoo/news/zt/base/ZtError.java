// Stand-in for the news ad network SDK's error (com.qihoo.news.zt.base.ZtError).
package com.qihoo.news.zt.base;

public class ZtError {
    private final int code;
    private final String message;

    public ZtError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return message;
    }

    @Override
    public String toString() {
        return "ZtError{code=" + code + ", message=" + message + "}";
    }
}
