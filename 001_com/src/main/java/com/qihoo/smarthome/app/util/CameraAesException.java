/*
 * Checked exception that carries only a message string.
 */
package com.qihoo.smarthome.app.util;

public class CameraAesException extends Exception{

    private static final long serialVersionUID = 1L;

    public CameraAesException(String error) {
        super(error);
    }

}
