/*
 * Base response fields shared by reply models: status, error code and message, session, contact
 * and device identifiers, and a slot for a caught exception. Setters for the status and error
 * fields return this typed as CameraType so calls can be chained. toJson serializes the object
 * with Gson, and isBingo decides success from errorCode alone.
 */
package com.qihoo.smarthome.app.features.messagebox.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Head implements CameraType, Serializable {

    private static final long serialVersionUID = -4006081040958323864L;
    /**
     * The -1 defaults mean no value was received; errorCode in particular stays -1, and isBingo
     * reports failure, unless a reply sets it to 0.
     */
    public int statusCode = -1;
    public int errorCode = -1;
    public String taskid;
    public String errorMsg;
    public String time;
    public String sid;
    @SerializedName("pushKey")
    public String pushKey;
    public String phone;
    public String email;
    public String sn;
    public Exception e;
    public int serverStateCode = -1;


    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the same object typed as CameraType, so chained calls need a cast to reach Head
     * members again.
     */
    public CameraType setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CameraType setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public CameraType setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public Exception getException() {
        return e;
    }


    public void setException(Exception e) {
        this.e = e;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return this.sid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    /**
     * A fresh Gson is built per call; on any exception the stack trace is printed and an empty
     * string is returned instead of JSON.
     */
    public String toJson() {
        try {
            return new Gson().toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 正常业务数据检查
     */
    public boolean isBingo() {

        // Success depends only on errorCode being 0; statusCode and serverStateCode are not
        // consulted.
        if (this.errorCode == 0) {
            return true;
        }

        return false;

    }

    @Override
    public String toString() {
        // The stored exception e is left out of the string.
        return "Head{" +
                "statusCode=" + statusCode +
                ", errorCode=" + errorCode +
                ", taskid='" + taskid + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                ", time='" + time + '\'' +
                ", sid='" + sid + '\'' +
                ", pushKey='" + pushKey + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", sn='" + sn + '\'' +
                ", serverStateCode=" + serverStateCode +
                '}';
    }
}
