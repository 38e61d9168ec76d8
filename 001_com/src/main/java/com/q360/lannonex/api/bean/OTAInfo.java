/*
 * Holds the fields of an upgrade description (size, md5, version, group, upgrade, link,
 * sign_method, sign and current_version), exposed only through getters and setters.
 */
package com.q360.lannonex.api.bean;

public class OTAInfo {

    /**
     * size is kept as a String, so callers must parse it before doing arithmetic with it.
     */
    private String size;
    private String md5;
    /**
     * version and current_version are both plain strings, and this class does no comparison
     * between them.
     */
    private String version;
    private String group;
    /**
     * upgrade is stored as a raw int, with no check on its range.
     */
    private int upgrade;
    private String link;
    private String sign_method;
    private String sign;
    private String current_version;

    public String getCurrent_version() {
        return current_version;
    }

    public String getGroup() {
        return group;
    }

    public String getLink() {
        return link;
    }

    public String getMd5() {
        return md5;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_method() {
        return sign_method;
    }

    public String getSize() {
        return size;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public String getVersion() {
        return version;
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSign_method(String sign_method) {
        this.sign_method = sign_method;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
