/*
 * Carries an integer error code and a message as a checked exception; create is a static shorthand
 * for the two-argument constructor, and toString prints both fields.
 */
package com.qihoo.middle.servertime.net;

import androidx.annotation.Keep;

@Keep
public class ErrorBundle extends Exception {

    public int error;
    public String msg;

    public ErrorBundle() {
    }

    public static ErrorBundle create(int error, String msg) {
        return new ErrorBundle(error, msg);
    }

    public ErrorBundle(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "ErrorBundle{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                '}';
    }
}
