/*
 * Wraps the system WifiManager to add, enable and inspect networks, and adds two static helpers
 * for scan results. addNetwork removes any saved configuration with the same SSID, adds a fresh
 * WPA-PSK or open one and saves it. addNetworkWithRetry repeats that, and enableNetwork or
 * reconnect then act on the returned id. Connection info is cached, so refreshConnectionInfo must
 * run before getCurrentNetworkId.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.qihoo.common.util.Logger;

import java.util.List;

public class WifiHelper {

    private WifiManager wifiManager;

    /**
     * Set only by refreshConnectionInfo and null until that is called.
     */
    private WifiInfo connectionInfo;

    public WifiHelper(Context context) {
        // Uses the application context so the helper does not hold on to an Activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public int getWifiState() {
        return wifiManager.getWifiState();
    }

    public void enableWifi() {
        // Requests enabling only when Wi-Fi is currently off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    /**
     * 查找已配置的外网配置
     */
    public WifiConfiguration findConfiguredNetwork(String ssid) {
        // Saved SSIDs are stored in quotes, so ssid is wrapped before comparing. The first match
        // wins; null is returned when nothing matches or the list is null.
        WifiConfiguration existingConfig = null;
        WifiConfiguration wifiConfiguration = null;
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        if (configuredNetworks != null) {
            for (int i = 0; i < configuredNetworks.size(); i++) {
                wifiConfiguration = configuredNetworks.get(i);
                Logger.error("SSID=" + ssid + ", wifiConfiguration.SSID=" + wifiConfiguration.SSID);
                if (TextUtils.equals(wifiConfiguration.SSID, "\"" + ssid + "\"")) {
                    Logger.error("find same ap " + wifiConfiguration.SSID);
                    existingConfig = wifiConfiguration;
                    break;
                }
            }
        }
        return existingConfig;
    }

    /**
     * 添加外网配置
     *
     * @param ssid     外网SSID
     * @param password 外网密码
     */
    public int addNetwork(String ssid, String password) {
        Logger.error("SSID=" + ssid);
        int wifiId = -1;
        // Removing the saved entry first lets the new password replace the old one instead of
        // creating a second entry.
        WifiConfiguration existingConfig = findConfiguredNetwork(ssid);
        if (existingConfig != null) {
            wifiManager.removeNetwork(existingConfig.networkId);
        }
        WifiConfiguration newWifiConfig = new WifiConfiguration();
        newWifiConfig.allowedAuthAlgorithms.clear();
        newWifiConfig.allowedGroupCiphers.clear();
        newWifiConfig.allowedKeyManagement.clear();
        newWifiConfig.allowedPairwiseCiphers.clear();
        newWifiConfig.allowedProtocols.clear();
        // SSID and key are wrapped in double quotes, which WifiConfiguration requires for ASCII
        // values.
        newWifiConfig.SSID = "\"" + ssid + "\"";
        if (!TextUtils.isEmpty(password)) {
            newWifiConfig.preSharedKey = "\"" + password + "\"";
        }
        newWifiConfig.hiddenSSID = false;
        // KeyMgmt NONE is set only for an open network; WPA_PSK is used when a preSharedKey is present.
        newWifiConfig.allowedKeyManagement.set(TextUtils.isEmpty(password) ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
        newWifiConfig.status = WifiConfiguration.Status.ENABLED;
        wifiId = wifiManager.addNetwork(newWifiConfig);
        // -1 is WifiManager's failure value, so the configuration is saved only after a successful
        // add.
        if (wifiId != -1) {
            wifiManager.saveConfiguration();
        }
        return wifiId;
    }

    /**
     * 添加外网配置，失败就重试
     *
     * @param ssid     外网SSID
     * @param password 外网密码
     * @param maxRetry 最大重试次数
     */
    public int addNetworkWithRetry(String ssid, String password, int maxRetry) {
        // maxRetry counts attempts: 3 allows at most three addNetwork calls, and 0 makes none and
        // returns -1.
        while (maxRetry-- != 0) {
            int wifiId = this.addNetwork(ssid, password);
            Logger.error("wifiId=" + wifiId);
            if (wifiId != -1) {
                return wifiId;
            }
        }
        return -1;
    }

    public boolean enableNetwork(int wifiId) {
        Logger.error("enableNetwork(wifiId=" + wifiId + ")");
        // Passing true asks the system to connect to this network and disable the others.
        return wifiManager.enableNetwork(wifiId, true);
    }

    public boolean reconnect() {
        return wifiManager.reconnect();
    }

    public void refreshConnectionInfo() {
        connectionInfo = wifiManager.getConnectionInfo();
    }

    public int getCurrentNetworkId() {
        // Returns 0 until refreshConnectionInfo has been called.
        return connectionInfo == null ? 0 : connectionInfo.getNetworkId();
    }

    /**
     * Strips [ESS] and whitespace, then tests markers in order, so WPA or WEP wins over WPS.
     * Examples: [WPA2-PSK-CCMP][ESS] is encrypted; [ESS] alone becomes empty and counts as open;
     * [WPS] alone is open; any other leftover text, such as [IBSS], counts as encrypted. Null is
     * treated as open.
     */
    public static boolean isEncrypted(String capabilities) {
        boolean encrypted = false;
        if (capabilities == null) {
            return encrypted;
        }
        capabilities = capabilities.replace("[ESS]", "");
        capabilities = capabilities.trim();
        Logger.error("capabilities=" + capabilities);
        if (capabilities.contains("Enterprise")) {
            encrypted = true;
        } else if (capabilities.contains("EAP")) {
            encrypted = true;
        } else if (capabilities.contains("WPA2")) {
            encrypted = true;
        } else if (capabilities.contains("WPA")) {
            encrypted = true;
        } else if (capabilities.contains("WEP")) {
            encrypted = true;
        } else if (capabilities.contains("WPS")) {
            encrypted = false;
        } else if (capabilities.contains("BLE")) {
            encrypted = false;
        } else if (!capabilities.equals("")) {
            encrypted = true;
        }
        return encrypted;
    }

    /**
     * 是否在**2.4GHz**频段
     */
    public static boolean isIn24GHzBand(int frequency) {
        // Both bounds are exclusive, in MHz: 2412 is inside the band, while 2400 and 5180 are not.
        return frequency > 2400 && frequency < 2500;
    }

}
