/*
 * General error with code 102 and a caller-supplied description.
 */
package com.qihoo.ble.scan.exception;

public class ErrorException extends BleException {

    public ErrorException(String description) {
        super(102, description);
    }

}
