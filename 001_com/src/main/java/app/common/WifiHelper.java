/*
 * Wraps the system WifiManager: turning Wi-Fi on, scanning and reading results, finding or adding
 * a saved network by SSID, and enabling it. addWifiConfigWithRetry returns a network id that
 * enableNetwork accepts. The helper also caches one WifiInfo snapshot. updateConnectionInfo fills
 * it and getConnectedNetworkId reads it, so that id reflects only the last update.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

import app.sweeper.Logger;

public class WifiHelper {
	
	private WifiManager wifiManager;
	
	private WifiInfo connectionInfo;
	
	public WifiHelper(Context context) {
		
		// Using the application context keeps the manager from holding on to an Activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	
	/**
	 * After "[ESS]" is removed and the string trimmed, any Enterprise, EAP, WPA or WEP mark gives
	 * true. Otherwise a WPS or BLE mark gives false, any other leftover text gives true, and an
	 * empty string gives false. So "[WPA2-PSK-CCMP][ESS]" is true, while "[ESS]" and "[WPS][ESS]"
	 * are false.
	 */
	public static boolean isEncrypted(String capabilities) {
		
		if (capabilities == null) {
			return false;
		}
		capabilities = capabilities.replace("[ESS]", "");
		capabilities = capabilities.trim();
		Logger.debug("capabilities=" + capabilities);
		if (capabilities.contains("Enterprise")) {
			return true;
		}
		if (capabilities.contains("EAP")) {
			return true;
		}
		if (capabilities.contains("WPA2")) {
			return true;
		}
		if (capabilities.contains("WPA")) {
			return true;
		}
		if (capabilities.contains("WEP")) {
			return true;
		}
		if (capabilities.contains("WPS")) {
			return false;
		}
		if (capabilities.contains("BLE")) {
			return false;
		}
		return !capabilities.equals("");
	}
	
	/**
	 * 如果该SSID已有配置，直接返回其网络id，否则新增配置
	 */
	public int addWifiConfig(String SSID, String pwd) {
		
		// Only whether a password was given is logged, masked as "***".
		Logger.debug("SSID=" + SSID + ", pwd=" + (TextUtils.isEmpty(pwd) ? "" : "***"));
		int netId = -1;
		WifiConfiguration wifiConfiguration = findConfiguration(SSID);
		
		if (wifiConfiguration != null) {
			netId = wifiConfiguration.networkId;
			return netId;
		}
		
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		// WifiConfiguration takes the SSID and passphrase wrapped in double quotes;
		// findConfiguration compares against the same quoted form.
		config.SSID = "\"" + SSID + "\"";
		if (!TextUtils.isEmpty(pwd)) {
			config.preSharedKey = "\"" + pwd + "\"";
		}
		
		config.hiddenSSID = false;
		
		// Key management is WPA_PSK when a pre-shared key was supplied above, otherwise NONE.
		config.allowedKeyManagement.set(TextUtils.isEmpty(pwd) ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
		
		config.status = WifiConfiguration.Status.ENABLED;
		
		// addNetwork returns -1 on failure; the config is persisted with saveConfiguration only
		// after a successful add.
		netId = wifiManager.addNetwork(config);
		
		if (netId != -1) {
			wifiManager.saveConfiguration();
		}
		
		return netId;
	}
	
	/**
	 * Calls addWifiConfig up to tryCount times and stops at the first id other than -1. A tryCount
	 * of 3 allows three tries; 0 makes none and returns -1. An exception ends the loop and returns
	 * the last id.
	 */
	public int addWifiConfigWithRetry(String SSID, String pwd, int tryCount) {
		int wifiId = -1;
		try {
			while (tryCount-- != 0) {
				wifiId = addWifiConfig(SSID, pwd);
				Logger.debug("wifiId=" + wifiId);
				if (wifiId != -1) {
					
					break;
				}
			}
			
			
		} catch (Exception e) {
			Logger.debug("addWifiConfig e" + e);
		}
		return wifiId;
	}
	
	public boolean enableNetwork(int networkId) {
		Logger.debug("enableNetwork(wifiId=" + networkId + ")");
		// true as the second argument asks the system to disable the other configured networks and
		// connect to this one.
		boolean result = wifiManager.enableNetwork(networkId, true);
		return result;
	}
	
	/**
	 * Returns the first saved configuration whose SSID equals the quoted form of SSID. Returns
	 * null when none match or the system returns no list.
	 */
	public WifiConfiguration findConfiguration(String SSID) {
		List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
		
		if (wifiConfigurationList != null) {
			for (int i = 0; i < wifiConfigurationList.size(); i++) {
				WifiConfiguration wifiConfiguration = wifiConfigurationList.get(i);
				
				Logger.debug("SSID=" + SSID + ", wifiConfiguration.SSID=" + wifiConfiguration.SSID);
				if (TextUtils.equals(wifiConfiguration.SSID, "\"" + SSID + "\"")) {
					Logger.debug("find same ap " + wifiConfiguration.SSID);
					return wifiConfiguration;
				}
			}
		}
		return null;
	}
	
	public void enableWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
	
	
	public boolean reconnect() {
		return wifiManager.reconnect();
	}
	
	public void startScan() {
		wifiManager.startScan();
	}
	
	/**
	 * 是不是24ghz，普通wifi设备。2.4Ghz 2400-2498.5Mhz 2.45Ghz
	 */
	public static boolean is24GHz(int frequency) {
		// Both bounds are exclusive: 2412 MHz gives true, 5180 MHz gives false.
		return frequency > 2400 && frequency < 2500;
	}
	
	public int getWifiState() {
		return wifiManager.getWifiState();
	}
	
	/**
	 * 返回最近一次获取的连接信息中的网络id，没有连接信息时为0
	 */
	public int getConnectedNetworkId() {
		// Only updateConnectionInfo sets connectionInfo, so call it first to get a current id.
		int connectedNetworkId = 0;
		if (connectionInfo == null) {
		} else {
			connectedNetworkId = connectionInfo.getNetworkId();
		}
		return connectedNetworkId;
	}
	
	public void updateConnectionInfo() {
		this.connectionInfo = wifiManager.getConnectionInfo();
	}
	
	@SuppressLint("MissingPermission")
	public List<ScanResult> getScanResults() {
		return wifiManager.getScanResults();
	}
	
	public WifiManager getWifiManager() {
		return wifiManager;
	}
}
