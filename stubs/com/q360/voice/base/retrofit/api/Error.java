// Stand-in for the voice base library's request error (com.q360.voice.base.retrofit.api.Error),
// which no registry serves: a code and a message.
package com.q360.voice.base.retrofit.api;

public class Error {
    public final int error;
    private final String message;

    private Error(int code, String message) {
        this.error = code;
        this.message = message;
    }

    public static Error create(int code, String message) {
        return new Error(code, message);
    }

    public int getCode() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{code=" + error + ", message=" + message + "}";
    }
}
