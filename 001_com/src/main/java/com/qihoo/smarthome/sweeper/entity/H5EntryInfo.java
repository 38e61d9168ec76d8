/*
 * Holds one entry card: title, subtitle, icon, thumbnail and url strings, two display booleans, a
 * minimum version int and a qdasToken string. The class only stores these values; no check against
 * the app version or of the display rules happens here. Unset booleans read as false and
 * displayMiniVersion reads as 0.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.io.Serializable;

public class H5EntryInfo implements Serializable {

    private String icon;
    private String qdasToken;
    private String subTitle;
    private String title;
    private String thumbnail;
    private String url;
    /**
     * The field is named isDisplay, but its accessors are isDisplay() and setDisplay().
     */
    private boolean isDisplay;
    /**
     * Kept separately from isDisplay; nothing here combines the two booleans.
     */
    private boolean versionDisplay;
    /**
     * Only stored. No version comparison is made in this class.
     */
    private int displayMiniVersion;

    public H5EntryInfo() { }

    public int getDisplayMiniVersion() { return this.displayMiniVersion; }

    public String getIcon() { return this.icon; }

    public String getQdasToken() { return this.qdasToken; }

    public String getSubTitle() { return this.subTitle; }

    public String getThumbnail() { return this.thumbnail; }

    public String getTitle() { return this.title; }

    public String getUrl() { return this.url; }

    /**
     * Returns the stored flag alone, without considering versionDisplay or displayMiniVersion.
     */
    public boolean isDisplay() { return this.isDisplay; }

    public boolean isVersionDisplay() { return this.versionDisplay; }

    /**
     * Named setDisplay rather than setIsDisplay, so bean-style tools see a property called
     * display.
     */
    public void setDisplay(boolean isDisplay) { this.isDisplay = isDisplay; }

    public void setDisplayMiniVersion(int displayMiniVersion) { this.displayMiniVersion = displayMiniVersion; }

    public void setIcon(String icon) { this.icon = icon; }

    public void setQdasToken(String qdasToken) { this.qdasToken = qdasToken; }

    public void setSubTitle(String subTitle) { this.subTitle = subTitle; }

    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public void setTitle(String title) { this.title = title; }

    public void setUrl(String url) { this.url = url; }

    public void setVersionDisplay(boolean versionDisplay) { this.versionDisplay = versionDisplay; }

    @Override
    public String toString() {
        // Appends qdasToken and thumbnail last, after the display fields.
        return "H5EntryInfo{"
                + "title='" + this.title + '\''
                + ", subTitle='" + this.subTitle + '\''
                + ", icon='" + this.icon + '\''
                + ", url='" + this.url + '\''
                + ", isDisplay=" + this.isDisplay
                + ", versionDisplay=" + this.versionDisplay
                + ", displayMiniVersion=" + this.displayMiniVersion
                + ", qdasToken='" + this.qdasToken + '\'' + ", thumbnail='" + this.thumbnail + '\'' + '}';
    }
}
