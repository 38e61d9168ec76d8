/*
 * Exception that carries an HTTP-style status code in its message and in a public field.
 */
package com.qihoo360.ld.sdk.util;

import java.util.Locale;

public final class StatusCodeException extends Exception {
    public final int statusCode;

    public StatusCodeException(int statusCode) {
        super(String.format(Locale.getDefault(), "bad statusCode:%d", statusCode));
        this.statusCode = statusCode;
    }

    StatusCodeException(Throwable e) {
        super(e);
        // -1 marks an exception that wraps a cause and has no status code.
        statusCode = -1;
    }
}
