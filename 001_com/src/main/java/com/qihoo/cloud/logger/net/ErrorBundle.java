/*
 * Carries a request failure as a numeric code and a message. ApiCallback uses 800 for transport
 * errors, -1 for a null response, or the non-200 HTTP status.
 */
package com.qihoo.cloud.logger.net;

import androidx.annotation.Keep;

/**
 * ErrorBundle of request failure
 */
@Keep
public class ErrorBundle extends Exception {
    public int error;
    public String msg;

    public ErrorBundle() {
    }

    public ErrorBundle(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public static ErrorBundle create(int error, String msg) {
        return new ErrorBundle(error, msg);
    }

    public String toString() {
        return "ErrorBundle{error=" + this.error + ", msg='" + this.msg + '\'' + '}';
    }

}
