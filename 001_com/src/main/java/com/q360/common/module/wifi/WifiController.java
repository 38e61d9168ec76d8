/*
 * Controls the device's Wi-Fi for the app: turning the radio on, scanning, reading the current
 * SSID, and joining or forgetting networks. A lazily built singleton owns a single-thread
 * executor, so connection retries and forget requests run one after another, off the caller's
 * thread. The legacy join path finds or builds a WifiConfiguration, raises it to the top priority,
 * enables it exclusively and reassociates. connectWithSpecifier instead asks ConnectivityManager
 * for a network matching a WifiNetworkSpecifier. wifiManager and connectivityManager come from
 * BasePresenter, and the latest request callback is kept so unbindNetwork can unregister it.
 */
package com.q360.common.module.wifi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.ble.scan.util.DeviceEnabler;
import com.qihoo.local.utils.VersionUtils;

import g3.BasePresenter;
import network.NetworkCallback;

import lannonex.LannoNexLogger;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import v4.PermissionRequester;

import app.services.ServiceHub;

public class WifiController extends BasePresenter {

    private static WifiController instance;

    /**
     * Single worker thread: connectWithRetry and forgetNetworkAsync tasks queue here and never run
     * at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private WifiManager.WifiLock wifiLock;
    /**
     * Holds the callback from the most recent requestWifiNetwork or connectWithSpecifier call;
     * unbindNetwork unregisters it and sets it back to null.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    private WifiController(Context context) {
        super(context);
        // Uses BasePresenter's wifiManager, so the superclass constructor must have set that field
        // before this line runs.
        createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiLocKManager");
    }

    /**
     * Built on first use with the application context from ServiceHub; the null check is repeated
     * inside the lock so a thread that waited on the lock does not build a second instance.
     */
    public static WifiController getInstance() {
        if (instance == null) {
            synchronized (WifiController.class) {
                if (instance == null) {
                    instance = new WifiController(ServiceHub.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Wraps a value in double quotes unless it already starts and ends with one, the form
     * WifiConfiguration expects for SSIDs and text keys: MyNet becomes "MyNet", and "MyNet" is
     * returned unchanged. Null or empty input gives an empty string. Passwords go through here as
     * well.
     */
    private static String quoteSsid(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return "";
        }

        final int last = ssid.length() - 1;
        if (last < 0 || (ssid.charAt(0) == '"' && ssid.charAt(last) == '"')) {
            return ssid;
        } else {
            return '"' + ssid + '"';
        }
    }

    /**
     * PSK is tested before EAP, so "[WPA2-PSK-CCMP]" gives 1 and "[WPA2-EAP-CCMP]" gives 2, while
     * a WEP-only or open network gives 0. A null result also gives 0.
     */
    public static int getCipherType(ScanResult result) {
        if (result == null) {
            return 0;
        }

        if (result.capabilities.contains("PSK")) {
            return 1;
        } else if (result.capabilities.contains("EAP")) {
            return 2;
        }

        return 0;
    }

    /**
     * Accepts only hex keys of 10, 26 or 58 characters. For example, "0123456789" passes, while a
     * 13-character text key fails and is then stored quoted by setupConfiguration.
     */
    private static boolean isValidWepKey(String wepKey) {
        final int len = wepKey == null ? 0 : wepKey.length();

        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }

        return wepKey.matches("[0-9A-Fa-f]*");
    }

    /**
     * Starts from 0, so if every saved network has a negative priority the result is 0, not the
     * true maximum.
     */
    private static int getMaxPriority(WifiManager wifiManager) {
        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        int maxPriority = 0;

        for (WifiConfiguration config : configurations) {
            if (config.priority > maxPriority) {
                maxPriority = config.priority;
            }
        }

        return maxPriority;
    }

    /**
     * The SSID is quoted first to match how saved configurations store it, and both SSID and
     * cipher class must match. A network saved under the same name with a different security type
     * is not returned.
     */
    private static WifiConfiguration findConfiguration(WifiManager wifiManager, String ssid, WifiCipher security) {

        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        ssid = quoteSsid(ssid);
        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations == null) {
            return null;
        }

        for (WifiConfiguration config : configurations) {
            if (ssid.equals(config.SSID) && getConfigCipher(config) == security) {
                return config;
            }
        }

        return null;
    }

    /**
     * Classifies a saved configuration as WPA, WEP or NOPASS only; PSK, EAP and 802.1X key
     * management all map to WPA, so a configuration built with WIFICIPHER_INVALID reads back as
     * WPA. WEP needs NONE key management plus a key in slot 0; anything else counts as open.
     */
    public static WifiCipher getConfigCipher(WifiConfiguration conf) {

        if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return WifiCipher.WIFICIPHER_WPA;
        } else if (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return WifiCipher.WIFICIPHER_WPA;
        } else {
            return (conf.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) &&
                    conf.wepKeys[0] != null) ? WifiCipher.WIFICIPHER_WEP : WifiCipher.WIFICIPHER_NOPASS;
        }
    }

    private static void setupConfiguration(WifiConfiguration conf, WifiCipher security, String password) {

        // All five bit sets are cleared first, so a reused configuration keeps no bits from an
        // earlier security type.
        conf.allowedAuthAlgorithms.clear();
        conf.allowedGroupCiphers.clear();
        conf.allowedKeyManagement.clear();
        conf.allowedPairwiseCiphers.clear();
        conf.allowedProtocols.clear();

        switch (security) {
            case WIFICIPHER_NOPASS:
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                break;
            case WIFICIPHER_WEP:
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                // A hex WEP key of valid length is stored raw, and any other text is stored quoted
                // as an ASCII key.
                if (isValidWepKey(password)) {
                    conf.wepKeys[0] = password;
                } else {
                    conf.wepKeys[0] = quoteSsid(password);
                }
                break;
            case WIFICIPHER_WPA:
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                // The passphrase is stored quoted, so secret123 is stored as "secret123". An empty
                // or null password becomes an empty string.
                conf.preSharedKey = quoteSsid(password);
                break;
            case WIFICIPHER_INVALID:
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                conf.preSharedKey = quoteSsid(password);
                break;
        }
    }

    // Removes the oldest open networks beyond the system's kept limit
    private static boolean trimOpenNetworks(ContentResolver contentResolver,
                                            WifiManager wifiManager) {

        final List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();

        if (configs == null) {
            return false;
        }

        sortByPriority(configs);

        // Falls back to 10 when the secure setting is absent.
        final int keep = Settings.Secure.getInt(contentResolver,
                "wifi_num_open_networks_kept",
                10);

        int openNetworkCount = 0;
        boolean modified = false;

        // Walks from the highest priority down, counting open networks, and removes each one from
        // the point where the count reaches keep. With keep 10 and 12 open networks, the 9 highest
        // stay and the 3 lowest are removed. The method returns true when nothing was removed,
        // otherwise the result of saveConfiguration.
        for (int i = configs.size() - 1; i >= 0; i--) {

            final WifiConfiguration config = configs.get(i);

            if (WifiCipher.WIFICIPHER_NOPASS == getConfigCipher(config) && ++openNetworkCount >= keep) {
                wifiManager.removeNetwork(config.networkId);
                modified = true;
            }
        }

        if (modified) {
            return wifiManager.saveConfiguration();
        }

        return true;
    }

    private static boolean connectConfiguration(WifiManager wifiManager, WifiConfiguration config) {

        if (config == null) {
            return false;
        }

        // From Android M on, the priority bump is skipped and the configuration is just enabled
        // exclusively, followed by reassociate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return enableConfiguration(wifiManager, config) && wifiManager.reassociate();
        }
        final int oldPriority = config.priority;
        // The network gets one above the current top priority, so the system prefers it over every
        // other saved network.
        int newPriority = getMaxPriority(wifiManager) + 1;

        // Past 99999, all saved networks are renumbered from 0, and the count they return becomes
        // the new top. For example, 5 networks get 0 to 4, and this one gets 5. Renumbering can
        // replace the stored objects, so the configuration is looked up again by SSID and cipher.
        if (newPriority > 99999) {
            newPriority = reorderPriorities(wifiManager);
            config = findMatchingConfiguration(wifiManager, config);

            if (config == null) {
                return false;
            }
        }
        config.priority = newPriority;
        int networkId = wifiManager.updateNetwork(config);

        if (networkId == -1) {
            return false;
        }

        if (!wifiManager.enableNetwork(networkId, false)) {
            // Only the local object's priority is restored; nothing is written back to the system
            // here.
            config.priority = oldPriority;
            return false;
        }

        if (!wifiManager.saveConfiguration()) {
            config.priority = oldPriority;
            return false;
        }

        // Reloaded from the saved list before enabling, because enableConfiguration matches on the
        // networkId that the system holds.
        config = findMatchingConfiguration(wifiManager, config);

        if (config == null) {
            return false;
        }

        return enableConfiguration(wifiManager, config) && wifiManager.reassociate();
    }

    /**
     * Sorts by priority and assigns 0, 1, 2 and so on in that order, keeping the relative ranking.
     * The return value, the list size, is one above the highest number assigned. Each
     * configuration is updated and then saved once at the end.
     */
    private static int reorderPriorities(WifiManager wifiManager) {
        final List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        sortByPriority(configs);

        final int size = configs.size();

        for (int i = 0; i < size; i++) {
            final WifiConfiguration config = configs.get(i);
            config.priority = i;
            wifiManager.updateNetwork(config);
        }

        wifiManager.saveConfiguration();
        return size;
    }

    /**
     * Compares config.SSID exactly as stored, without quoting, so the input must already carry the
     * quoted form that quoteSsid or the system list gives it.
     */
    private static WifiConfiguration findMatchingConfiguration(WifiManager wifiManager, WifiConfiguration config) {

        final String ssid = config.SSID;

        if (ssid == null || ssid.isEmpty()) {
            return null;
        }

        final WifiCipher security = getConfigCipher(config);
        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations == null) {
            return null;
        }

        for (WifiConfiguration existingConfig : configurations) {
            if (ssid.equals(existingConfig.SSID)
                    && security == getConfigCipher(existingConfig)) {
                return existingConfig;
            }
        }

        return null;
    }

    /**
     * Succeeds only if the configuration's networkId is still in the saved list. enableNetwork
     * with true disables all other networks, and the returned value is the enable result whatever
     * saveConfiguration returns.
     */
    private static boolean enableConfiguration(WifiManager wifiManager, WifiConfiguration config) {

        final List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        if (configurations == null || config == null || configurations.isEmpty()) {
            return false;
        }

        for (final WifiConfiguration existingConfig : configurations) {
            final int networkId = existingConfig.networkId;
            if (networkId == config.networkId) {
                final boolean enabled = wifiManager.enableNetwork(networkId, true);
                wifiManager.saveConfiguration();
                return enabled;
            }
        }
        return false;
    }

    /**
     * Case-insensitive, and WPA is tested before WEP, so "WPA2-PSK" gives WPA. Null or unmatched
     * text gives OPEN, and WPA2 is never returned.
     */
    public WifiSecurity parseSecurity(String value) {
        if (null == value) {
            value = "";
        }
        if (value.toUpperCase().contains("WPA")) {
            return WifiSecurity.WPA;
        }
        if (value.toUpperCase().contains("WEP")) {
            return WifiSecurity.WEP;
        }
        return WifiSecurity.OPEN;
    }

    /**
     * Empty or null names are ignored; the removal runs later on the executor, so this returns
     * before the network is gone.
     */
    public void forgetNetwork(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        forgetNetworkAsync(ssid);
    }

    /**
     * Makes one attempt, then up to 10 more with a 1-second sleep after each failure, so at most
     * 11 tries and about 10 seconds of waiting. Interruptions are ignored, and the outcome is not
     * reported to anyone.
     */
    private void connectWithRetry(final String ssid, final String password) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isSucces = connectWifi(ssid, password);
                if (!isSucces) {
                    for (int i = 0; i < 10; i++) {
                        boolean result = connectWifi(ssid, password);
                        if (result) {
                            break;
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sorts in place by ascending priority, so the highest-priority configuration ends up last.
     */
    private static void sortByPriority(List<WifiConfiguration> configurations) {
        Collections.sort(configurations, new Comparator<WifiConfiguration>() {
            @Override
            public int compare(WifiConfiguration config1, WifiConfiguration config2) {
                return config1.priority - config2.priority;
            }
        });
    }

    private void forgetNetworkAsync(final String ssid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                WifiManager mWifiManager = wifiManager;
                // Looks only for an open (NOPASS) configuration with this SSID; a secured network
                // with the same name is not found, and the task then ends without forgetting
                // anything.
                WifiConfiguration config = findConfiguration(mWifiManager, ssid, WifiCipher.WIFICIPHER_NOPASS);
                LannoNexLogger.errorWithTag("FcWiFiManager", "forgetNetWorkMethod start----->ssid " + ssid);


                if (config == null) {
                    return;
                }

                int networkId = config.networkId;
                LannoNexLogger.errorWithTag("FcWiFiManager", "forgetNetWorkMethod----->networkId " + networkId);

                if (networkId == -1) {
                    return;
                }

                // The network is removed two ways in turn: through the hidden forget call, whose
                // failure is silent, and then through removeNetwork followed by a save.
                forgetNetworkById(networkId);
                removeNetworkAndSave(networkId);

                LannoNexLogger.errorWithTag("FcWiFiManager", "forgetNetWorkMethod end----->");
            }
        });

    }

    // Calls the hidden WifiManager.forget(int, ActionListener) through reflection
    private void forgetNetworkById(int networkId) {
        try {
            // getDeclaredMethod throws instead of returning null when forget is absent, so that
            // case lands in the empty catch and nothing happens.
            Method method = wifiManager.getClass().getDeclaredMethod("forget",
                    int.class, Class.forName("android.net.wifi.WifiManager$ActionListener"));
            if (method != null) {
                method.setAccessible(true);
                // The listener argument is null, so no result comes back from the system.
                method.invoke(wifiManager, networkId, null);
            }
        } catch (Exception e) {
        }
    }

    private void removeNetworkAndSave(int networkId) {
        boolean result = wifiManager.removeNetwork(networkId);
        boolean isSaved = wifiManager.saveConfiguration();
        LannoNexLogger.errorWithTag("FcWiFiManager", "WifiManager removeNetwork result:" +
                result + " save:" + isSaved);
    }

    /**
     * Runs on the calling thread and blocks through every WifiManager call. An empty password
     * means an open network and any other password means WPA-PSK, so this path never builds a WEP
     * configuration. An existing matching configuration is reused; otherwise a new one is added,
     * reloaded from the saved list and connected.
     */
    public boolean connectWifi(String ssid, String password) {

        WifiManager wifiManager = BasePresenter.wifiManager;
        if (!wifiManager.isWifiEnabled()) {
            // Turning Wi-Fi on is requested but not awaited, so the calls that follow may run
            // while the radio is still starting.
            wifiManager.setWifiEnabled(true);
        }
        WifiCipher security = TextUtils.isEmpty(password) ? WifiCipher.WIFICIPHER_NOPASS :
                WifiCipher.WIFICIPHER_WPA;

        WifiConfiguration config = findConfiguration(wifiManager, ssid, security);

        if (config != null) {
            LannoNexLogger.errorWithTag("FcWiFiManager", "WifiConfiguration 配置存在直接连接 ssid:" + ssid);
            return connectConfiguration(wifiManager, config);
        }

        if (WifiCipher.WIFICIPHER_NOPASS == security) {
            // Open networks are trimmed before adding one, so the new entry fits within the
            // system's kept count.
            trimOpenNetworks(((ServiceHub.getAppContext().getContentResolver())), wifiManager);
        }

        config = new WifiConfiguration();
        config.SSID = quoteSsid(ssid);
        setupConfiguration(config, security, password);
        int networkId = wifiManager.addNetwork(config);
        LannoNexLogger.errorWithTag("FcWiFiManager", "addNetwork before id:" + networkId);


        // addNetwork returns -1 when the system rejects the configuration.
        if (networkId == -1) {
            return false;
        }
        config = findMatchingConfiguration(wifiManager, config);

        if (config == null) {
            LannoNexLogger.errorWithTag("FcWiFiManager", "getWifiConfiguration config is null");

            return false;
        }
        return connectConfiguration(wifiManager, config);
    }

    /**
     * Empty SSIDs are dropped after logging; otherwise connectWifi runs with retries on the
     * executor.
     */
    public void connectAp(String ssid, String password) {
        LannoNexLogger.error("connectAp-----> ssid:" + ssid);
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        connectWithRetry(ssid, password);
    }

    /**
     * getConfigCipher never yields WIFICIPHER_INVALID; only setupConfiguration uses it, to set EAP
     * and 802.1X key management.
     */
    public enum WifiCipher {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID;
    }

    public interface WifiStateCallback {
        void onResult(boolean success);
    }


    /**
     * Uses the absolute value of the RSSI, with cut-offs at 50, 70 and 90. For example, -45 gives
     * 4, -50 gives 3, -85 gives 2 and -95 gives 1.
     */
    public static int rssiToLevel(int rssi) {

        if (Math.abs(rssi) < 50) {
            return 4;
        } else {
            if (Math.abs(rssi) < 70) {
                return 3;
            } else {
                if (Math.abs(rssi) < 90) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Returns false both when Wi-Fi is already on and when turning it on fails.
     */
    public boolean enableWifi() {
        if (!isWifiEnabled() && null != wifiManager) {
            return wifiManager.setWifiEnabled(true);
        }
        return false;
    }

    /**
     * With a null callback or activity it returns without calling back. If Wi-Fi is already on, it
     * reports true at once; on Android Q and later the request goes through DeviceEnabler with the
     * activity, and its result is forwarded. Earlier versions report enableWifi's result directly.
     */
    public void enableWifiWithCallback(Activity activity, WifiStateCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == activity) {
            return;
        }
        if (isWifiEnabled()) {
            callback.onResult(true);
        } else {
            if (VersionUtils.hasQ()) {
                DeviceEnabler.enableWifi(activity, null, new PermissionRequester.BooleanCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        callback.onResult(isSuccess);
                    }
                });
            } else {
                callback.onResult(enableWifi());
            }
        }
    }

    /**
     * Same as startScan but drops whether the scan request was accepted.
     */
    public void triggerScan() {
        startScan();
    }

    public boolean startScan() {
        if (null != wifiManager) {
            return wifiManager.startScan();
        }
        return false;
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    public String getCurrentSsid() {
        WifiInfo wifiInfo = getConnectionInfo();
        return getSsidFromInfo(wifiInfo);
    }

    /**
     * Requests Wi-Fi on without waiting for it to finish turning on.
     */
    public void ensureWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    /**
     * An SSID that contains the text unknown, such as the system's <unknown ssid> placeholder,
     * gives an empty string, and surrounding quotes are stripped, so "Home" becomes Home. Null
     * info gives an empty string.
     */
    public String getSsidFromInfo(WifiInfo wifiInfo) {
        String result = "";
        if (null != wifiInfo && !TextUtils.isEmpty(wifiInfo.getSSID())) {
            result = wifiInfo.getSSID();
            if (result.contains("unknown")) {
                result = "";
            } else {
                if (result.startsWith("\"") && result.endsWith("\"")) {
                    result = result.substring(1, result.length() - 1);
                }
            }
        }
        return result;
    }

    /** Leaves the current Wi-Fi network. */
    public boolean disconnect() {
        return wifiManager.disconnect();
    }

    /**
     * Clears any process-wide network binding, with the call chosen by Android version, and then
     * unregisters the stored request callback. Because the field is nulled, a second call only
     * repeats the unbinding.
     */
    public void unbindNetwork() {
        if (VersionUtils.hasMarshmallow()) {
            connectivityManager.bindProcessToNetwork(null);
        } else if (VersionUtils.hasLollipop()) {
            ConnectivityManager.setProcessDefaultNetwork(null);
        }

        if (VersionUtils.hasLollipop()) {
            if (null != networkCallback) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        }
    }

    /**
     * Requests any Wi-Fi transport and passes availability to the listener, which may be null; the
     * process is not bound to the network here. The stored callback is replaced without being
     * unregistered, and before Lollipop nothing is requested, so the listener is never called.
     */
    public void requestWifiNetwork(NetworkCallback listener) {
        if (VersionUtils.hasLollipop()) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    LannoNexLogger.infoWithTag("NetworkCallback", "connectApCompatApi21 onAvailable:" + network);

                    if (null != listener) {
                        listener.onAvailable(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    LannoNexLogger.infoWithTag("NetworkCallback", "connectApCompatApi21 onUnavailable");

                    if (null != listener) {
                        listener.onUnavailable();
                    }
                }
            };
            connectivityManager.requestNetwork(builder.build(), networkCallback);
        }
    }

    public void connectWithSpecifier(String ssid, String password, NetworkCallback listener) {
        LannoNexLogger.error("connectAp 系统版本>=29， ssid:" + ssid);

        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        // An empty password leaves the specifier open; any other password is set as a WPA2
        // passphrase.
        final WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder();
        specifierBuilder.setSsid(ssid);
        if (!TextUtils.isEmpty(password)) {
            specifierBuilder.setWpa2Passphrase(password);
        }

        final WifiNetworkSpecifier specifier = specifierBuilder.build();
        final NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Dropping the internet capability lets a Wi-Fi network with no internet access still
        // satisfy the request.
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.setNetworkSpecifier(specifier);

        final NetworkRequest request = builder.build();
        // Replaces the stored callback, so unbindNetwork afterwards releases this request rather
        // than any earlier one.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                LannoNexLogger.infoWithTag("NetworkCallback", "connectApCompatApi29 onAvailable:" + network);

                if (null != listener) {
                    listener.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                LannoNexLogger.infoWithTag("NetworkCallback", "connectApCompatApi29 onUnavailable");

                if (null != listener) {
                    listener.onUnavailable();
                }
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * 2 for an enterprise (EAP) network, which the robot cannot join; 1 for WEP or WPA/PSK; 0 for
     * an open one.
     */
    public static int getSecurity(android.net.wifi.ScanResult result) {
        // Null capabilities count as open, and matching is case-insensitive. EAP is tested first,
        // so "[WPA2-EAP-CCMP]" gives 2 even though it also contains WPA.
        String cap = result.capabilities == null ? "" : result.capabilities.toUpperCase();
        if (cap.contains("EAP")) {
            return 2;
        }
        if (cap.contains("WEP") || cap.contains("WPA") || cap.contains("PSK")) {
            return 1;
        }
        return 0;
    }

    /**
     * Bounds are exclusive, in MHz: 2437 counts as 2.4 GHz, while 2400 and 2500 do not.
     */
    public boolean is24GHz(int frequence) {
        return frequence > 2400 && frequence < 2500;
    }

    /**
     * Exclusive bounds: 5180 counts as 5 GHz, while 4900 and 5900 do not.
     */
    public boolean is5GHz(int frequence) {
        return frequence > 4900 && frequence < 5900;
    }

    /**
     * Replaces the stored lock with a new one of the given type and tag; the old lock object is
     * simply dropped.
     */
    public void createWifiLock(int wifiLockType, String tag) {
        wifiLock = wifiManager.createWifiLock(wifiLockType, tag);
    }
}
