/*
 * Base model for HTTP replies, holding an error code and message. errno starts at -1, so a reply
 * that never set it is not OK. isOK and isBingo are the same test, errno == 0.
 */
package com.qihoo.smarthome.app.features.base;

import java.io.Serializable;

/**
 * Http应答模型基类
 */
public class WebModel implements Serializable {
    private static final long serialVersionUID = 1080408879898402353L;

    //正常错误码
    public int errno = -1;
    //错误信息
    public String errmsg;

    public int getErrorCode() {
        return errno;
    }

    public void setErrorCode(int e) {
        errno = e;
    }

    public String getErrorMsg() {
        return errmsg;
    }

    public void setErrorMsg(String msg) {
        errmsg = msg;
    }

    public boolean isOK() {
        return errno == 0;
    }

    public boolean isBingo() {
        return errno == 0;
    }
}
