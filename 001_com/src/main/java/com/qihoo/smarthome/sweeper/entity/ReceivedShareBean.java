/*
 * Holder for four public string fields. devType is a String here, unlike the int devType of
 * ReceivedDeviceInfo. toString quotes all four fields.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ReceivedShareBean {
    public  String  devType;
    public  String  imageUrl;
    public  String  nickName;
    public  String  sn;

    @Override
    public String toString() {
        return "ReceivedShareBean{" +
                "devType='" + devType + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sn='" + sn + '\'' +
                '}';
    }
}
