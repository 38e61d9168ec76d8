/*
 * Holds one system message record: a long creation time, three int codes and six strings. The
 * record is built empty or from all ten values at once, then changed field by field through
 * setters. Nothing here validates or interprets any value, and toString prints every field for
 * text output.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * Only toString is overridden, so equality is identity-based and two records with the same fields
 * are not equal.
 */
public class SystemMessage {
    /**
     * Declared as a long, and its first constructor parameter is a long; this class fixes no unit
     * or epoch for it.
     */
    private long createTime;
    private int subType;
    private int isDisplay;
    private int errCode;
    private String taskid;
    private String tab;
    private String title;
    private String content;
    private String linkUrl;
    private String imageUrl;

    /**
     * Leaves the numeric fields at 0 and all six strings null, so getters return null until the
     * matching setter runs.
     */
    public SystemMessage() {
    }

    /**
     * Positional order: the long, then three ints, then six Strings. Adjacent arguments of the
     * same type, such as title and content, can be swapped without a compile error.
     */
    public SystemMessage(long createTime, int subType, int isDisplay, int errCode, String taskid, String tab, String title, String content, String linkUrl, String imageUrl) {
        this.createTime = createTime;
        this.subType = subType;
        this.isDisplay = isDisplay;
        this.errCode = errCode;
        this.taskid = taskid;
        this.tab = tab;
        this.title = title;
        this.content = content;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSubType() {
        return subType;
    }

    public String getTab() {
        return tab;
    }

    public String getTaskid() {
        return taskid;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Wraps each string field in single quotes and leaves the numbers bare; a null string
        // prints as 'null' instead of throwing.
        return "SystemMessage{" +
                "createTime=" + createTime +
                ", subType=" + subType +
                ", isDisplay=" + isDisplay +
                ", errCode=" + errCode +
                ", taskid='" + taskid + '\'' +
                ", tab='" + tab + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
