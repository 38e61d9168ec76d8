// Stand-in for the voice base library's response envelope (com.q360.voice.base.retrofit.api.HttpResult),
// which no registry serves: the cloud's {code, msg, data} answer (errno/errmsg in older APIs).
package com.q360.voice.base.retrofit.api;

public class HttpResult<T> {
    public int code;
    public String msg;
    public int errno;
    public String errmsg;
    public T data;

    public static boolean isOk(int code) {
        return code == 0;
    }
}
