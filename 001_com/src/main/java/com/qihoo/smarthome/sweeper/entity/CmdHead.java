/*
 * Generic envelope that pairs an infoType string with a payload of any type T. Both fields can be
 * changed through setters. toString prints only the payload, not infoType.
 */
package com.qihoo.smarthome.sweeper.entity;

public class CmdHead<T> {
    T data;
    private String infoType;

    public CmdHead(String infoType, T data) {
        this.infoType = infoType;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setData(T data) {
        this.data = data;
    }


    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    @Override
    public String toString() {
        return "CmdHead{" +
                "data=" + data +
                '}';
    }
}
