package com.qihoo.middle.servertime.net;

import androidx.annotation.Keep;

/**
 * The server's {code, msg, data} answer; code 0 is success.
 */
@Keep
public class HttpResult<T> {
    public int code;
    public String msg;
    public T data;

    public static boolean isOk(int code) {
        return code == 0;
    }
}
