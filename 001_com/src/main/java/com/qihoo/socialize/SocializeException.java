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

    /** A failure raised by the platform's own code, which gives no error code of its own. */
    public SocializeException(int errorType, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        this.errorCode = 0;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
