/*
 * Holds one invitation record: who was invited (familyQid, nickName, imageUrl, phoneNum), its type
 * and status codes, a count, access info and three timestamps. Every field is a plain getter and
 * setter pair with no validation, and nothing here converts the codes or the times. Unset long and
 * int fields read as 0 and strings as null. toString prints every field, including phoneNum and
 * aclInfo.
 */
package com.qihoo.smarthome.sweeper.entity;

public class InviteInfo {
    /**
     * Stored as a raw long like inviteTime and lastOprTime. No unit conversion or formatting
     * happens here, and 0 means never set.
     */
    private long acceptTime;
    /**
     * Kept as an opaque string; nothing here parses it.
     */
    private String aclInfo;
    private String familyQid;
    private String imageUrl;
    /**
     * An int code with no allowed values defined in this class, so any int is accepted.
     */
    private int inviteStatus;
    private long inviteTime;
    /**
     * Also a bare int code; nothing here links it to inviteStatus.
     */
    private int inviteType;
    private long lastOprTime;
    private String nickName;
    /**
     * A plain counter; setOprCount overwrites it, and nothing here increments it.
     */
    private int oprCount;
    /**
     * A String rather than a number, so leading zeros and a leading plus sign are kept as given.
     */
    private String phoneNum;

    /**
     * Leaves every field at its default.
     */
    public InviteInfo() {
    }

    public long getAcceptTime() {
        return this.acceptTime;
    }

    public String getAclInfo() {
        return this.aclInfo;
    }

    public String getFamilyQid() {
        return this.familyQid;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public int getInviteStatus() {
        return this.inviteStatus;
    }

    public long getInviteTime() {
        return this.inviteTime;
    }

    public int getInviteType() {
        return this.inviteType;
    }

    public long getLastOprTime() {
        return this.lastOprTime;
    }

    public String getNickName() {
        return this.nickName;
    }

    public int getOprCount() {
        return this.oprCount;
    }

    public String getPhoneNum() {
        return this.phoneNum;
    }

    public void setAcceptTime(long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public void setAclInfo(String aclInfo) {
        this.aclInfo = aclInfo;
    }

    public void setFamilyQid(String familyQid) {
        this.familyQid = familyQid;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setLastOprTime(long lastOprTime) {
        this.lastOprTime = lastOprTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOprCount(int oprCount) {
        this.oprCount = oprCount;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Starts with inviteType and familyQid and ends with the three time fields; the string fields
     * are quoted.
     */
    public String toString() {
        return "InviteInfo{" +
                "inviteType=" + this.inviteType +
                ", familyQid='" + this.familyQid + '\'' +
                ", nickName='" + this.nickName + '\'' +
                ", imageUrl='" + this.imageUrl + '\'' +
                ", phoneNum='" + this.phoneNum + '\'' +
                ", inviteStatus=" + this.inviteStatus +
                ", oprCount=" + this.oprCount +
                ", lastOprTime=" + this.lastOprTime +
                ", aclInfo='" + this.aclInfo + '\'' +
                ", acceptTime=" + this.acceptTime +
                ", inviteTime=" + this.inviteTime +
                '}';
    }
}
