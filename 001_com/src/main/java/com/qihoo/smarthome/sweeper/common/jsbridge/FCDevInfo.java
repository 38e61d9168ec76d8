/*
 * Mutable holder for one device's details in the jsbridge package: a pk_code, name, device id,
 * icon, and guide and error page URLs. The constructor sets four of these fields, and the two page
 * URLs stay null until their setters run. toString prints all six fields, so unset ones appear as
 * the text null.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

public class FCDevInfo {
    private String device_id;
    private String name;
    private String icon;
    private String url_guide_page;
    private String url_error_page;

    private String pk_code;

    /**
     * Argument order differs from field declaration order: pk_code comes first and device_id
     * third.
     */
    public FCDevInfo(String pk_code, String name, String device_id, String icon) {
        this.pk_code = pk_code;
        this.name = name;
        this.device_id = device_id;
        this.icon = icon;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPk_code() {
        return pk_code;
    }

    public String getUrl_error_page() {
        return url_error_page;
    }

    public String getUrl_guide_page() {
        return url_guide_page;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPk_code(String pk_code) {
        this.pk_code = pk_code;
    }

    public void setUrl_error_page(String url_error_page) {
        this.url_error_page = url_error_page;
    }

    public void setUrl_guide_page(String url_guide_page) {
        this.url_guide_page = url_guide_page;
    }

    /**
     * Builds a one-line dump labelled with the field names, which match the getter suffixes; this
     * is useful when logging.
     */
    @Override
    public String toString() {
        return "FCDevInfo{" +
                "name='" + name + '\'' +
                ", pk_code='" + pk_code + '\'' +
                ", device_id='" + device_id + '\'' +
                ", icon='" + icon + '\'' +
                ", url_guide_page='" + url_guide_page + '\'' +
                ", url_error_page='" + url_error_page + '\'' +
                '}';
    }
}
