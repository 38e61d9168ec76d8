/*
 * Generic response envelope made of an errno, a request id, a message and a typed payload; isOk
 * treats only errno 0 as success.
 */
package com.q360.lannonex.api.bean;

import androidx.annotation.Keep;

@Keep
public class IOTHttpResult<T> {

    public static boolean isOk(int errorCode) {
        return errorCode == 0;
    }

    public int errno;

    public String request_id;

    public String errmsg;

    public T data;
}
