package com.q360.common.module.api.bean;

/**
 * The cloud's answer to a device connection: the device once it is online.
 */
public class FCDeviceConResInfo {
    private OnlineBean online;

    public OnlineBean getOnline() {
        return online;
    }

    public void setOnline(OnlineBean online) {
        this.online = online;
    }

    public static class OnlineBean implements java.io.Serializable {
        private String pk;
        private String dn;
        private String token;
        private int status;
        private long timestamp;

        public String getPk() {
            return pk;
        }

        public void setPk(String pk) {
            this.pk = pk;
        }

        public String getDn() {
            return dn;
        }

        public void setDn(String dn) {
            this.dn = dn;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
