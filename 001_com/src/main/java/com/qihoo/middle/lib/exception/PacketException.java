/*
 * Unchecked exception created either empty or with a message text.
 */
package com.qihoo.middle.lib.exception;

public class PacketException extends RuntimeException {
    public PacketException() {
    }

    public PacketException(String message) {
        super(message);
    }
}
