/*
 * Plain holder for a device report made of event, sn, fc_ver, ble_len and a loosely typed extend
 * payload, exposed through getters and setters only.
 */
package com.q360.lannonex.api.bean;

public class FCDeviceInfo {

    private String event;
    private String sn;
    private String fc_ver;
    private int ble_len;
    private Object extend;

    public String getExtString() {
        // Only a String payload comes back as text; a null extend or any other type, such as a
        // parsed object, yields the empty string rather than null.
        if (extend instanceof String) {
            return extend.toString();
        }
        return "";
    }

    public int getBle_len() {
        return ble_len;
    }

    public String getEvent() {
        return event;
    }

    public Object getExtend() {
        return extend;
    }

    public String getFc_ver() {
        return fc_ver;
    }

    public String getSn() {
        return sn;
    }

    public void setBle_len(int ble_len) {
        this.ble_len = ble_len;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }

    public void setFc_ver(String fc_ver) {
        this.fc_ver = fc_ver;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public static class ExtendBean {

        public String ext;
    }
}
