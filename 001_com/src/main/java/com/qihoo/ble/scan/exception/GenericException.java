/*
 * Adds nothing to ErrorException, so it also carries code 102.
 */
package com.qihoo.ble.scan.exception;

public class GenericException extends ErrorException {

    public GenericException(String description) {
        super(description);
    }

}
