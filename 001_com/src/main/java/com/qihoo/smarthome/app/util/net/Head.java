/*
 * Holds the common envelope of a server reply: a status code, an error number and message, a task
 * id, and a raw JSON data tree that stays unparsed until a caller asks for it as a concrete type.
 * Status code and error number start at -1, which is what remains when nothing sets them.
 */
package com.qihoo.smarthome.app.util.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.qihoo.smarthome.app.okhttputils.utils.JSONUtils;

import java.io.Serializable;

public class Head implements Serializable {
    /** For Serializable */
    private static final long serialVersionUID = -4569704185720300361L;

    public int statusCode = -1;

    public int errno = -1;

    public String errmsg;

    /* 具体数据, 通过getData按指定类型解析 */
    public JsonElement data;

    /* 任务ID */
    public String taskid;


    public int getStatusCode() {
        return statusCode;
    }
    public int getErrno() {
        return errno;
    }
    public String getErrmsg() {
        return errmsg;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Parses the stored data tree into the given class with the shared Gson from JSONUtils. It
     * returns null both when data is absent and when parsing throws, so a caller cannot tell those
     * cases apart.
     */
    public <T> T getData(Class<T> clazz) {
        if (data == null) {
            return null;
        }
        try {
            return JSONUtils.gson.fromJson(data, clazz);
        }catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Serializes the whole envelope, data tree included, with a fresh default Gson rather than the
     * shared JSONUtils instance.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return "Head{" +
                "statusCode=" + statusCode +
                ", errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", data=" + data +
                ", taskid='" + taskid + '\'' +
                '}';
    }
}
