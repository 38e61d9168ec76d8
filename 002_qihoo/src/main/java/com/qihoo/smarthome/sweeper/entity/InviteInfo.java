/*
 * Mutable record of one invitation: invite type and status, family id, contact details, an
 * operation count with its last time, an ACL string, and accept and invite times. Every field has
 * a getter and setter and toString prints all of them.
 */
package com.qihoo.smarthome.sweeper.entity;

public class InviteInfo {
    /**
     * The accessors come before the field they use; Java allows a field to be declared anywhere in
     * the class body.
     */
    public int getInviteType() {
        return inviteType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    /**
     * Type and status codes are plain ints with no validation; the meaning of each value is not
     * defined in this class.
     */
    private int inviteType;
    /**
     * 家庭 qid
     */
    private String familyQid;
    private String nickName;
    private String imageUrl;
    private String phoneNum;
    private int inviteStatus;
    /**
     * Operation counter paired with lastOprTime; the setters store each value on its own, so
     * nothing keeps the two consistent.
     */
    private int oprCount;
    private long lastOprTime;
    /**
     * Access information stored as a raw string and never parsed here.
     */
    private String aclInfo;
    /**
     * The times are longs that start at 0 when not set; this class does not define their unit.
     */
    private long acceptTime;
    private long inviteTime;

    public String getFamilyQid() {
        return familyQid;
    }

    public void setFamilyQid(String familyQid) {
        this.familyQid = familyQid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public int getOprCount() {
        return oprCount;
    }

    public void setOprCount(int oprCount) {
        this.oprCount = oprCount;
    }

    public long getLastOprTime() {
        return lastOprTime;
    }

    public void setLastOprTime(long lastOprTime) {
        this.lastOprTime = lastOprTime;
    }

    public String getAclInfo() {
        return aclInfo;
    }

    public void setAclInfo(String aclInfo) {
        this.aclInfo = aclInfo;
    }

    public long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    @Override
    public String toString() {
        // Prints all eleven fields; string fields show as 'null' in quotes when unset.
        return "InviteInfo{" +
                "inviteType=" + inviteType +
                ", familyQid='" + familyQid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", inviteStatus=" + inviteStatus +
                ", oprCount=" + oprCount +
                ", lastOprTime=" + lastOprTime +
                ", aclInfo='" + aclInfo + '\'' +
                ", acceptTime=" + acceptTime +
                ", inviteTime=" + inviteTime +
                '}';
    }
}
