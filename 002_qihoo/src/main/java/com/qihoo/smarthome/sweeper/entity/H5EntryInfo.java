/*
 * Read-only description of one web entry: title, subtitle, icon, link, visibility flags, a minimum
 * version number and a token string. Getters expose each field and toString prints them all.
 */
package com.qihoo.smarthome.sweeper.entity;

public class H5EntryInfo {
    /**
     * 分类标题
     */
    private String title;
    /**
     * 分类子标题
     */
    private String subTitle;
    /**
     * 图标
     */
    private String icon;
    /**
     * 跳转链接
     */
    private String url;
    /**
     * 是否可显示
     */
    private boolean isDisplay;
    /**
     * 是否按版本号显示
     */
    private boolean versionDisplay;
    /**
     * 显示的最低版本号
     */
    private int displayMiniVersion;
    /**
     * 集团 token
     */
    private String qdasToken;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the visibility flag as stored; nothing here combines it with versionDisplay or
     * displayMiniVersion, so any version-based check has to happen outside this class.
     */
    public boolean isDisplay() {
        return isDisplay;
    }

    public boolean isVersionDisplay() {
        return versionDisplay;
    }

    /**
     * An int version threshold with no initializer, so it reads 0 when absent.
     */
    public int getDisplayMiniVersion() {
        return displayMiniVersion;
    }

    public String getQdasToken() {
        return qdasToken;
    }

    @Override
    public String toString() {
        // Prints every field, qdasToken included, so this output appears wherever the object is
        // logged.
        return "H5EntryInfo{" +
                "title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", icon='" + icon + '\'' +
                ", url='" + url + '\'' +
                ", isDisplay=" + isDisplay +
                ", versionDisplay=" + versionDisplay +
                ", displayMiniVersion=" + displayMiniVersion +
                ", qdasToken='" + qdasToken + '\'' +
                '}';
    }
}
