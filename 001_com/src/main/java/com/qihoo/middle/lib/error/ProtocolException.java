/*
 * Unchecked exception built empty, with a message text, or wrapping a cause.
 */
package com.qihoo.middle.lib.error;

public class ProtocolException extends RuntimeException {

    public ProtocolException() {
    }

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(Throwable cause) {
        super(cause);
    }
}
