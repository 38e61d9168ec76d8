/*
 * Describes one Wi-Fi network by name, capabilities, password, state, frequency, level and
 * security. compareTo asks WifiController which band each frequency belongs to, so sorting places
 * 2.4 GHz networks ahead of 5 GHz ones and orders networks within a band by absolute level.
 */
package com.q360.lannonex.api.bean;

import com.q360.common.module.wifi.WifiController;

public class WifiBean implements Comparable<WifiBean> {
    private String wifiName;
    private String capabilities;
    private String password;//连接密码
    private String state;
    private int frequency;
    private int level;
    private int security;

    public WifiBean() {
    }

    public String getCapabilities() {
        return capabilities;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getLevel() {
        return level;
    }

    public String getPassword() {
        return password;
    }

    public int getSecurity() {
        return security;
    }

    public String getState() {
        return state;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public String toString() {
        return "WifiBean{" +
                "wifiName='" + wifiName + '\'' +
                ", level=" + level +
                ", frequency=" + frequency +
                '}';
    }

    // 同一频段按信号强度排序，不同频段时第一个频段排在前面
    @Override
    public int compareTo(WifiBean o) {
        if (WifiController.getInstance().is24GHz(this.frequency) && WifiController.getInstance().is24GHz(o.frequency) || WifiController.getInstance().is5GHz(this.frequency) && WifiController.getInstance().is5GHz(o.frequency)) {
            // A smaller absolute level sorts first: levels -45 and -70 compare as 45 against 70,
            // so -45 comes first.
            return Integer.compare(Math.abs(this.getLevel()), Math.abs(o.getLevel()));
        } else if (WifiController.getInstance().is24GHz(this.frequency) && WifiController.getInstance().is5GHz(o.frequency)) {
            // Only a 2.4 GHz left side against a 5 GHz right side returns -1; every other mixed
            // case, including frequencies in neither band, returns 1.
            return -1;
        } else {
            return 1;
        }
    }
}
