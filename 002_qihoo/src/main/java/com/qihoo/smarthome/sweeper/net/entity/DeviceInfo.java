/*
 * Plain mutable holder for one device's identity, version, owner and status values. It is filled
 * by one of four constructors or by setters and read back through matching getters. No method
 * checks or converts a value. devType starts at 3 unless a constructor argument or setDevType
 * changes it, while every other field starts null or 0.
 */
package com.qihoo.smarthome.sweeper.net.entity;

public class DeviceInfo {

    /**
     * The initializer runs before every constructor body, so the argument-taking constructors
     * overwrite this 3: new DeviceInfo(5) ends with devType 5.
     */
    private int devType = 3;

    public DeviceInfo(){
        super();
        // Repeats the 3 the field initializer already set, so the result is the same either way.
        devType = 3;
    }

    public DeviceInfo(int devType){
        super();
        this.devType = devType;
    }

    /**
     * Leaves version, ownerQid, ownerImage, ownerNickName and support null, and versionCode, role,
     * online and bindTime at 0.
     */
    public DeviceInfo(int devType, String sn, String title, String hardware, String icon){
        super();
        this.devType = devType;
        this.sn = sn;
        this.title = title;
        this.hardware = hardware;
        this.icon = icon;
    }

    /**
     * ownerQid, ownerImage and ownerNickName are adjacent String parameters, so swapped arguments
     * still compile. Only their order keeps the values apart. support and icon come after the long
     * bindTime.
     */
    public DeviceInfo(int devType, String sn, String title, String hardware, String version, int versionCode, int role,
                      int online, String ownerQid, String ownerImage, String ownerNickName, long bindTime, String support, String icon){
        super();
        this.devType = devType;
        this.sn = sn;
        this.title = title;
        this.hardware = hardware;
        this.version = version;
        this.versionCode = versionCode;
        this.role = role;
        this.online = online;
        this.ownerQid = ownerQid;
        this.ownerImage = ownerImage;
        this.ownerNickName = ownerNickName;
        this.bindTime = bindTime;
        this.support = support;
        this.icon = icon;
    }

    /**
     * These fields are declared after the constructors, but Java gives them null or 0 before any
     * constructor body runs, so their position in the source has no effect.
     */
    private String sn;
    private String title;
    private String hardware;
    private String version;
    private int versionCode;
    private int role;
    private int online;
    private String ownerQid;
    private String ownerImage;
    private String ownerNickName;
    private long bindTime;
    private String support;
    private String icon;

    public int getDevType() {
        return devType;
    }

    public String getSn() {
        return sn;
    }

    public String getTitle() {
        return title;
    }

    public String getHardware() {
        return hardware;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getRole() {
        return role;
    }

    public int getOnline() { return online; }

    public String getOwnerQid() {
        return ownerQid;
    }

    public String getOwnerImage() {
        return ownerImage;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public String getSupport() {
        return support;
    }

    public String getIcon() { return icon; }

    public long getBindTime(){return bindTime; }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setOwnerQid(String ownerQid) {
        this.ownerQid = ownerQid;
    }

    public void setOwnerImage(String ownerImage) {
        this.ownerImage = ownerImage;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBindTime(long bindTime){this.bindTime = bindTime; }

    /**
     * Prints all fourteen fields in declaration order with strings quoted. A null string shows as
     * 'null' inside the quotes, for example sn='null'.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "devType=" + devType +
                ", sn='" + sn + '\'' +
                ", title='" + title + '\'' +
                ", hardware='" + hardware + '\'' +
                ", version='" + version + '\'' +
                ", versionCode=" + versionCode +
                ", role=" + role +
                ", online=" + online +
                ", ownerQid='" + ownerQid + '\'' +
                ", ownerImage='" + ownerImage + '\'' +
                ", ownerNickName='" + ownerNickName + '\'' +
                ", bindTime=" + bindTime +
                ", support='" + support + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
