/*
 * Unchecked exception created either empty or wrapping a cause.
 */
package com.qihoo.middle.lib.error;

public class DecodeException extends RuntimeException {
    public DecodeException() {
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
