/*
 * Holds one received device share: serial, image address, nickname and device type.
 */
package com.qihoo.smarthome.app.features.valritor.pushnotify;

public class ReceivedShareBean {

    public String sn;
    public String imageUrl;
    public String nickName;
    public int devType;
}
