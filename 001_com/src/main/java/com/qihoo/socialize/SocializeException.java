package com.qihoo.socialize;

/**
 * A third-party sign-in failure: the error type (the platform's range) and its code.
 */
public class SocializeException extends Exception {
    private final int errorType;
    private final int errorCode;

    public SocializeException(int errorType, int errorCode, String message) {
        super(message);
        this.errorType = errorType;
        this.errorCode = errorCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
