/*
 * Holds two user strings, mUserQ and mUserT, through plain getters and setters with no checks or
 * defaults.
 */
package com.q360.lannonex.api.bean;

public class UserInfo {

    private String mUserQ;
    private String mUserT;

    public String getUserQ() {
        return mUserQ;
    }

    public String getUserT() {
        return mUserT;
    }

    public void setUserQ(String userQ) {
        this.mUserQ = userQ;
    }

    public void setUserT(String userT) {
        this.mUserT = userT;
    }

}
