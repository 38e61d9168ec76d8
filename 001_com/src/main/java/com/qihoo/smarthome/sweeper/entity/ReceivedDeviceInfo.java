/*
 * Plain data holder for ten values about a received device: type, sn, hardware, icon, title,
 * invite status, nick name, image URL and two time values. Each field has exactly one getter and
 * one setter, and toString prints all ten, quoting the string fields. No value is checked or
 * converted here, so nulls and any int values pass through as given.
 */
package com.qihoo.smarthome.sweeper.entity;

public class ReceivedDeviceInfo {
    private int devType;
    private String sn;
    private String hardware;
    private String icon;
    private String title;
    /**
     * A raw int; this class defines no named values for it.
     */
    private int inviteStatus;
    private String nickName;
    private String imageUrl;
    /**
     * Both time fields are plain ints, stored and returned without any unit conversion.
     */
    private int inviteTime;
    private int acceptTime;

    public int getAcceptTime() {
        return acceptTime;
    }

    public int getDevType() {
        return devType;
    }

    public String getHardware() {
        return hardware;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public int getInviteTime() {
        return inviteTime;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSn() {
        return sn;
    }

    public String getTitle() {
        return title;
    }

    public void setAcceptTime(int acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setInviteTime(int inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ReceivedDeviceInfo{" +
                "devType=" + devType +
                ", sn='" + sn + '\'' +
                ", hardware='" + hardware + '\'' +
                ", icon='" + icon + '\'' +
                ", title='" + title + '\'' +
                ", inviteStatus=" + inviteStatus +
                ", nickName='" + nickName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", inviteTime=" + inviteTime +
                ", acceptTime=" + acceptTime +
                '}';
    }
}
