/*
 * Unchecked exception built empty, with a message text, or wrapping an underlying cause.
 */
package com.qihoo.middle.lib.exception;

public class TransportException extends RuntimeException {
    public TransportException() {
    }

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Throwable couse) {
        super(couse);
    }
}
