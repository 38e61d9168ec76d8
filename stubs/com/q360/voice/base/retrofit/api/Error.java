// Stand-in for the voice base library's request error (com.q360.voice.base.retrofit.api.Error),
// which no registry serves: a code and a message.
package com.q360.voice.base.retrofit.api;

public class Error {
    public final int error;
    public final String msg;

    private Error(int code, String message) {
        this.error = code;
        this.msg = message;
    }

    public static Error create(int code, String message) {
        return new Error(code, message);
    }

    public int getCode() {
        return error;
    }

    public String getMessage() {
        return msg;
    }

    @Override
    public String toString() {
        return "Error{code=" + error + ", message=" + msg + "}";
    }
}
