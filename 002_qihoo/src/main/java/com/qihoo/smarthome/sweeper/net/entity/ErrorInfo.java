/*
 * Carries a server error number and message under two naming pairs and merges them on read. A
 * nonzero errorCode wins over errno, and a non-empty errorMsg wins over errmsg. For example, errno
 * 3 with errorCode 0 reads as 3, and errorCode 9 reads as 9 whatever errno holds.
 */
package com.qihoo.smarthome.sweeper.net.entity;

import android.text.TextUtils;

public class ErrorInfo {

    private int errno;
    private String errmsg;
    /**
     * errorCode and errorMsg have no setters, so setErrno cannot override a nonzero errorCode.
     */
    private int errorCode;
    private String errorMsg;

    {
        errorCode = 0;
    }


    public ErrorInfo(){

    }

    /**
     * @return the error number
     */
    public int getErrorCode() {
        return getErrno();
    }

    public int getErrno() {
        if (errorCode != 0) {
            return errorCode;
        }
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        }
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
