/*
 * Singleton entry point that turns SDK calls into device scans, page navigation and listener
 * registration. Before each one-off scan, it pauses the auto-scan and clears the shared
 * ScanDeviceCollection. It then builds a filter by pk/sn, product name, category or device id,
 * wraps it in a ByPkScanner or DeviceScanController held in currentScanTask, and calls init
 * followed by scanWithPermission. Auto-scan reuses one AutoScanManager across calls, swapping in
 * the new activity and result listener. A lock-guarded ignore map records devices whose popup was
 * dismissed; isUserAllowScan reads it and addIgnoreDevice persists up to 20 entries. Connect and
 * activate calls wrap NetConfParams in an H5ActionInfo for ActivityNavigator.
 */
package com.q360.lannonex.api;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IConnectStateListener;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.lannonex.api.autoscan.AutoScanManager;
import com.q360.lannonex.api.autoscan.ByPkScanner;
import com.q360.lannonex.api.autoscan.DeviceScanController;
import com.q360.lannonex.api.autoscan.IntervalScheduler;
import com.q360.lannonex.api.autoscan.ScanController;
import com.q360.lannonex.api.autoscan.ScanPopupController;
import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.bean.IgnoreDevice;
import com.q360.lannonex.api.bean.ScanDeviceCollection;
import com.q360.lannonex.api.filter.CategoryFilter;
import com.q360.lannonex.api.filter.ConnectMethodFilter;
import com.q360.lannonex.api.filter.DeviceIdFilter;
import com.q360.lannonex.api.filter.PkSnFilter;
import com.q360.lannonex.api.filter.ProductNameFilter;
import com.q360.lannonex.api.filter.ScanFilter;
import com.q360.lannonex.api.scan.match.DeviceNameMatcher;
import com.q360.lannonex.api.interfaces.AutoScanConnectListener;
import com.q360.lannonex.api.interfaces.AutoScanDeviceCallBack;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.interfaces.ICustomApi;
import com.q360.lannonex.api.interfaces.IScanDeviceApi;
import com.q360.lannonex.api.logic.guide.GuidePageInfoStore;
import com.q360.lannonex.api.logic.guide.IgnoreDeviceStore;
import com.q360.lannonex.api.logic.guide.KeyValueStore;
import com.q360.lannonex.api.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lannonex.LannoNexLogger;

import androidx.core.content.ContextCompat;

import util2.CollectionUtils2;
import util2.NetworkUtils;

public class LannoNexApi implements ICustomApi, IScanDeviceApi {

    /**
     * requestPermissions asks for all three entries, but hasScanPermissions checks only indexes 0
     * and 1 (coarse and fine location), so CHANGE_WIFI_STATE does not affect that check.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    /**
     * Used only on Android 12 and above, where both entries are checked and are appended after the
     * location entries when requesting.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    /**
     * Set by each one-off scan method and cleared only by stopScanTask; stopScanning prefers it
     * over autoScanTask while it is non-null.
     */
    private ScanController currentScanTask;

    /**
     * Created lazily by the first startAutoScan or startScanAllDevices and then kept for the life
     * of the singleton, so later starts reuse the same manager.
     */
    private AutoScanManager autoScanTask;

    private AutoScanConnectListener autoScanConnectListener;

    /**
     * setPendingDeviceList refills this list in place, so a reference obtained from
     * getPendingDeviceList keeps seeing the current contents.
     */
    private List<String> pendingDeviceList = new ArrayList<>();

    /**
     * Guards ignoreDevices in addIgnoreDevice, isUserAllowScan and removeIgnoreDevice.
     */
    private Object ignoreLock = new Object();

    /**
     * TreeMap keyed by device id, so the matcher fallback in isUserAllowScan visits entries in id
     * string order and the first match wins.
     */
    private Map<String, IgnoreDevice> ignoreDevices = new TreeMap<>();

    /**
     * Receives the trimmed list under the key "ignore_device_list" from addIgnoreDevice.
     */
    private KeyValueStore<List<IgnoreDevice>> ignoreStore = new IgnoreDeviceStore();

    /**
     * The getters return this list itself; under the Collections.synchronizedList contract,
     * callers iterating it must synchronize on the list.
     */
    private List<IConnectListener> connectListeners = Collections.synchronizedList(new ArrayList<IConnectListener>());

    private List<IConnectStateListener> connectStateListeners = Collections.synchronizedList(new ArrayList<IConnectStateListener>());

    private List<IDeviceBindListener> bindListeners = Collections.synchronizedList(new ArrayList<IDeviceBindListener>());

    private PermissionHelper permissionHelper;

    /**
     * Calls stopScanTaskOnly rather than the stopScan used by stopAutoScan, and leaves the manager
     * in place; it is a no-op before any auto-scan has been started.
     */
    private void pauseAutoScan() {
        if (autoScanTask != null) {
            autoScanTask.stopScanTaskOnly();
        }
    }

    // 开始新的扫描前，暂停自动扫描并清空已扫描的设备列表
    private void prepareForScan() {
        pauseAutoScan();
        clearScanDeviceList();
    }

    /**
     * Records or overwrites the entry for deviceId, since a duplicate id replaces the earlier
     * expireTime. It then persists a snapshot sorted newest first, capped at 20 and stripped of
     * invalid times. An empty id returns before anything changes.
     */
    public void addIgnoreDevice(long expireTime, String deviceId) {
        synchronized (ignoreLock) {
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            IgnoreDevice ignoreDevice = new IgnoreDevice();
            ignoreDevice.expireTime = expireTime;
            ignoreDevice.id = deviceId;
            ignoreDevices.put(deviceId, ignoreDevice);
            // Copy of the map values, so sorting reorders the snapshot and not the map's key
            // order.
            List<IgnoreDevice> devices = new ArrayList<>(ignoreDevices.values());
            if(CollectionUtils2.isEmpty(devices)) return;
            //对数据进行排序
            Collections.sort(devices, new Comparator<IgnoreDevice>() {
                @Override
                public int compare(IgnoreDevice o1, IgnoreDevice o2) {
                    if (o1 == null || o2 == null) {
                        return 0;
                    }
                    // diff is o2 minus o1, so the larger expireTime sorts first. Example: items
                    // with 100 and 300 give diff 200 > 0, return 1, and 300 comes first. Returning
                    // only the sign avoids narrowing a long difference to int.
                    long diff = o2.expireTime - o1.expireTime;
                    if (diff > 0L) {
                        return 1;
                    } else if (diff < 0L) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            LannoNexLogger.infoWithTag("IgnoreDeviceMap", "排序后的数据：" + GsonHelper.getInstance().toJson(devices));
            // Keeps at most the 20 newest entries. Example: 25 entries give 20; 3 entries give 3.
            int maxSize = 20;
            int size = devices.size();
            if(size < maxSize) {
                maxSize = devices.size();
            }
            List<IgnoreDevice> maxIgnoreDeviceList = new ArrayList<>();
            // Invalid times are dropped after the cap is applied, so fewer than 20 may be saved
            // even when valid entries exist past index 20.
            for (int i = 0; i < maxSize; i ++) {
                IgnoreDevice ignoreDeviceItem = devices.get(i);
                //如果不是无效时间则保存
                if(!IgnoreDevice.isInvalidTime(ignoreDeviceItem.expireTime)) {
                    maxIgnoreDeviceList.add(ignoreDeviceItem);
                }
            }
            // When every kept entry has an invalid time, the store is not written by this call.
            if(CollectionUtils2.isEmpty(maxIgnoreDeviceList)) return;

            LannoNexLogger.infoWithTag("IgnoreDeviceMap", "保存本地的数据：" + GsonHelper.getInstance().toJson(maxIgnoreDeviceList));
            ignoreStore.save("ignore_device_list", maxIgnoreDeviceList);
        }
    }

    public void setPendingDeviceList(List<String> pendingDeviceList) {
        this.pendingDeviceList.clear();
        if (pendingDeviceList != null) {
            this.pendingDeviceList.addAll(pendingDeviceList);
        }
    }

    /**
     * 点了忽略弹框后，5分钟内下次扫描不弹框，5分钟后才会弹出
     */
    public boolean isUserAllowScan(String deviceId) {
        // Looks up the exact id first, then falls back to DeviceNameMatcher against every stored
        // id. An invalid expireTime blocks the popup outright. Otherwise the popup is allowed once
        // the time since expireTime exceeds FCSdkConfig.DEVICE_NET_ALLOW_DIALOG_TIME. Example:
        // ignored at time T and queried at T plus X, it is allowed only when X is greater than
        // that constant.
        synchronized (ignoreLock) {
            boolean allow = true;
            // A fresh matcher is created on every call.
            DeviceNameMatcher deviceNameMatcher = new DeviceNameMatcher();
            IgnoreDevice ignoreDevice = ignoreDevices.get(deviceId);
            //没有直接命中时，逐个匹配忽略名单中的设备
            if (ignoreDevice == null) {
                Collection<IgnoreDevice> ignoreDeviceList = ignoreDevices.values();
                for (IgnoreDevice destDevice : ignoreDeviceList) {
                    if (deviceNameMatcher.matchesDevice(destDevice.id, deviceId)) {
                        ignoreDevice = destDevice;
                        break;
                    }
                }
            }

            if (ignoreDevice != null) {
                LannoNexLogger.info("AutoScanIgnore isUserAllowScan ignoreDevice:" + ignoreDevice.toString());
                // Returns false without removing the entry, so this device stays blocked until the
                // entry is removed or replaced.
                if (IgnoreDevice.isInvalidTime(ignoreDevice.expireTime)) {// 无效时间表示不能弹框
                    return false;
                }
                long diff = System.currentTimeMillis() - ignoreDevice.expireTime;
                allow = diff > FCSdkConfig.DEVICE_NET_ALLOW_DIALOG_TIME;
                LannoNexLogger.info("AutoScanIgnore isUserAllowScan diff time allow:" + allow);
                if (allow) {
                    // Removal uses the queried deviceId as the key, so an entry found only through
                    // the matcher stays in the map.
                    ignoreDevices.remove(deviceId);
                }
                return allow;
            } else {
                LannoNexLogger.info("AutoScanIgnore isUserAllowScan 不在忽略名单中，可以显示弹窗");
                return allow;
            }

        }
    }

    /**
     * Changes only the in-memory map; the persisted list is not rewritten here.
     */
    public void removeIgnoreDevice(String deviceId) {
        synchronized (ignoreLock) {
            if (ignoreDevices.containsKey(deviceId)) {
                ignoreDevices.remove(deviceId);
            }
        }
    }

    /**
     * Returns true only when every checked permission is granted. Below Android 12, only the two
     * location permissions are checked.
     */
    public static boolean hasScanPermissions(FragmentActivity fragment) {
        // Android 12 及以上还需要蓝牙权限
        if(NetworkUtils.isAndroid12OrAbove()) {
            return ContextCompat.checkSelfPermission(fragment, LOCATION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment, LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(fragment, BLUETOOTH_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(fragment, BLUETOOTH_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
        } else {
            return ContextCompat.checkSelfPermission(fragment, LOCATION_PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(fragment, LOCATION_PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Forwards to requestBlePermission on the one-off scan if one is held, otherwise on the
     * auto-scan manager; it does nothing when neither exists.
     */
    public void stopScanning() {
        if (currentScanTask != null) {
            currentScanTask.requestBlePermission();
        } else if (autoScanTask != null) {
            autoScanTask.requestBlePermission();
        }
    }

    /**
     * Private so the instance comes only from getInstance; permissionHelper is created here, which
     * lets requestPermissions pass its null check.
     */
    private LannoNexApi() {
        permissionHelper = new PermissionHelper();
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE exactly once, on the first
     * getInstance call, even when several threads make that first call together.
     */
    private static class SingletonHolder {
        private static final LannoNexApi INSTANCE = new LannoNexApi();
    }

    public static LannoNexApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Empties only the in-memory map; the persisted list is untouched.
     */
    public void clearIgnoreDevices() {
        ignoreDevices.clear();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<IDeviceBindListener> getBindListeners() {
        return bindListeners;
    }

    public AutoScanConnectListener getAutoScanConnectListener() {
        return autoScanConnectListener;
    }

    /**
     * Clears the process-wide ScanDeviceCollection, which each one-off scan also does through
     * prepareForScan.
     */
    public void clearScanDeviceList() {
        ScanDeviceCollection.getInstance().clearScanDeviceList();
    }

    public List<IConnectStateListener> getConnectStateListeners() {
        return connectStateListeners;
    }

    public List<String> getPendingDeviceList() {
        return pendingDeviceList;
    }

    public List<IConnectListener> getConnectListeners() {
        return connectListeners;
    }

    /**
     * 通过声波方式激活设备
     *
     * @param fragment fragment
     * @param pk       pk
     */
    @Override
    public void activeDeviceBySound(FragmentActivity fragment, String pk) {
        // Same path as activeDeviceByPk with the mode fixed to SOUND_SEND.
        activeDeviceByPk(fragment, pk, SupportMode.SOUND_SEND);
    }

    @Override
    public void activeDeviceByPk(FragmentActivity fragment, String pk, SupportMode supportMode) {
        // NetConfParams.getNetConfigParams builds the parameters from pk and mode before the H5
        // activation page is opened.
        activeDeviceByPk(fragment, NetConfParams.getNetConfigParams(pk, supportMode));
    }

    @Override
    public void connectDeviceByModel(FragmentActivity fragment, String pk, SupportMode supportMode) {
        // Passes a null sn to the four-argument overload.
        connectDeviceByModel(fragment, pk, null, supportMode);
    }

    @Override
    public void connectDeviceByModel(FragmentActivity fragment, String pk, String sn, SupportMode mode) {
        connectDeviceByPK(fragment, new NetConfParams(pk, sn, mode));
    }

    /**
     * Rejects a null pk with an exception instead of logging, then calls the three-argument
     * overload with a null mode. The chain ends in connectDeviceByPK with sn and mode both null.
     */
    @Override
    public synchronized void connectDeviceByModel(FragmentActivity fragment, String pk) {
        if (pk == null)
            throw new IllegalArgumentException("connectDeviceByModel PK is null!!!");
        connectDeviceByModel(fragment, pk, null);
    }

    @Override
    public void activeDeviceByPk(FragmentActivity fragment, NetConfParams netConfParams) {
        // Unlike connectDeviceByPK, it does no null or empty-pk check before opening the H5 page
        // with the action "action_active_device".
        H5ActionInfo h5ActionInfo = new H5ActionInfo();
        h5ActionInfo.userSelConnectionMode = "action_active_device";
        h5ActionInfo.data = netConfParams;
        ActivityNavigator.openH5Action(fragment, h5ActionInfo);
    }

    /**
     * 直接进入该模式的方式
     */
    @Override
    public void connectDeviceAllMode(FragmentActivity fragment, AllModeParams allModeParams) {
        // Dispatches on the connect mode first, then, for WiFi only, on the support mode. AP opens
        // the device search page, and SOUND_RECEIVE or QR_CODE_RECEIVE open the sound Wi-Fi setup.
        // Any other WiFi mode does nothing.
        if (allModeParams == null || allModeParams.getNetConfParams() == null) {
            LannoNexLogger.error("请设置正确的参数，否则功能无法使用");
            return;
        }
        NetConfParams netConfParams = allModeParams.getNetConfParams();
        SupportMode supportMode = netConfParams.getMode();
        switch (netConfParams.getConnectMode()) {
            case WiFi:
                switch (supportMode) {
                    case AP: {
                        ActivityNavigator.openSearchDeviceAllMode(fragment, null, allModeParams);
                    }
                    break;
                    case SOUND_RECEIVE:
                    case QR_CODE_RECEIVE:
                        ActivityNavigator.openSoundWifiSet(fragment, allModeParams);
                        break;
                }
                break;
            case Ethernet:
                // Ethernet ignores the rest of the parameters and opens the LAN scan page.
                FCJumpCenter.gotoLanScanActivity(fragment, null);
                break;
            case MobileNetwork:
                //pk sn判断是否有参数
                if (TextUtils.isEmpty(netConfParams.getPk()) || TextUtils.isEmpty(netConfParams.getSn())) {
                    LannoNexLogger.error("请设置正确的参数，否则功能无法使用。检测PK与SN");
                    break;
                }
                ActivityNavigator.openMobileNet(fragment, netConfParams);
                break;
        }
    }

    @Override
    public void connectDeviceByPK(FragmentActivity fragment, NetConfParams netConfParams) {
        // A null object or an empty pk logs an error and opens nothing; sn and mode may be absent.
        if (netConfParams == null || TextUtils.isEmpty(netConfParams.getPk())) {
            LannoNexLogger.error("请设置正确的参数，否则功能无法使用");
            return;
        }
        H5ActionInfo h5ActionInfo = new H5ActionInfo();
        h5ActionInfo.userSelConnectionMode = "action_connect_device";
        h5ActionInfo.data = netConfParams;
        ActivityNavigator.openH5Action(fragment, h5ActionInfo);
    }

    /**
     * 上传设备日志
     */
    @Override
    public void uploadDeviceLog(FragmentActivity fragment, String pk, String sn) {
        // Hands pk and sn to the upload-log dialog; no validation happens here.
        ActivityNavigator.showUploadLogDialog(fragment, pk, sn);
    }

    @Override
    public void uploadDeviceLogOfCustomScanName(FragmentActivity fragment, String customPkName, String sn) {
        ActivityNavigator.showUploadLogDialogCustom(fragment, customPkName, sn);
    }

    /**
     * 根据扫码到的SN，PK连接到目标设备
     */
    @Deprecated
    @Override
    public synchronized void scanBleDeviceByModel(FragmentActivity fragment, String pk, String sn, final FcScanDeviceCallBack callback) {
        // Runs before the new scanner is built, so the auto-scan is paused and old results are
        // cleared. Here pk and sn go to ByPkScanner rather than being set on the PkSnFilter.
        prepareForScan();
        currentScanTask = new ByPkScanner(fragment, pk, sn, new PkSnFilter(), callback);
        currentScanTask.init();
        currentScanTask.scanWithPermission();
    }

    /**
     * 根据PK扫描，带回调
     */
    @Override
    public synchronized void scanDeviceByPk(FragmentActivity fragment, String pk, String sn, final SupportMode selSupModel, boolean isCountDown, final FcScanDeviceCallBack callback) {
        // Runs before the mode check, so an unsupported mode still pauses the auto-scan and clears
        // the list, yet starts no scan and leaves the callback uncalled.
        prepareForScan();
        if (selSupModel != SupportMode.AP && selSupModel != SupportMode.BLE && selSupModel != SupportMode.BLE_AP) {
            LannoNexLogger.error("Only support AP, BLE scan！");
        } else {
            PkSnFilter pkSnFilter = new PkSnFilter();
            pkSnFilter.setProductKey(pk);
            pkSnFilter.setSerialNumber(sn);
            pkSnFilter.setEnabled(isCountDown);
            pkSnFilter.setCallback(new ScanFilter.ScanResultCallback() {
                @Override
                public void onResult(String pk, String sn, ScanDeviceInfo scanDeviceInfo) {
                    // Reports only a result carrying a non-empty pk, a non-empty sn and device
                    // info. It delivers a single-item list and finish code 0, then ends the scan
                    // through stopScanTask, which also clears currentScanTask.
                    if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(sn) && scanDeviceInfo != null) {
                        ArrayList<ScanDeviceInfo> deviceInfoList = new ArrayList<>();
                        deviceInfoList.add(scanDeviceInfo);
                        if (callback != null) {
                            callback.onScanResultList(deviceInfoList);
                        }
                        callback.onScanFinish(0, "success");
                        stopScanTask();
                    }
                }
            });

            // Carries pk, sn and the selected mode to the controller; the filter holds its own
            // copy of pk and sn.
            NetConfParams netConfParams = new NetConfParams();
            netConfParams.setPk(pk);
            netConfParams.setSn(sn);
            netConfParams.setMode(selSupModel);
            currentScanTask = new DeviceScanController(fragment, netConfParams, pkSnFilter, callback);
            currentScanTask.init();
            currentScanTask.scanWithPermission();
        }
    }

    /**
     * 支持自定义扫描名，只能扫描类型是AP,BLE的设备
     */
    @Override
    public synchronized void scanDeviceOfCustomScanName(FragmentActivity fragment, String customPkName, final SupportMode selSupModel, final FcScanDeviceCallBack callback) {
        prepareForScan();
        if (selSupModel != SupportMode.AP && selSupModel != SupportMode.BLE && selSupModel != SupportMode.BLE_AP) {
            LannoNexLogger.error("Only support AP, BLE scan！");
        } else {
            // Matching is by the custom product name only; the params carry just the mode.
            ProductNameFilter productNameFilter = new ProductNameFilter(customPkName);
            NetConfParams netConfParams = new NetConfParams();
            netConfParams.setMode(selSupModel);
            currentScanTask = new DeviceScanController(fragment, netConfParams, productNameFilter, callback);
            currentScanTask.init();
            currentScanTask.scanWithPermission();
        }
    }

    @Override
    public synchronized void startAutoScan(FragmentActivity fragment) {
        startAutoScan(fragment, false);
    }

    /**
     * 开启自动扫描
     */
    @Override
    public synchronized void startAutoScan(FragmentActivity fragment, boolean useServiceConfig) {
        // The configured interval is multiplied by 1000, so a value of 30 becomes 30000. This
        // value reaches only a newly created manager; an existing one keeps the scheduler it was
        // built with.
        long timeSpan = SdkInitializer.sConfig.getAutoScanInterval() * 1000;
        // A new popup controller is built on every call and replaces the previous result listener.
        ScanPopupController listener = new ScanPopupController(fragment, new ConnectMethodFilter());

        if (autoScanTask == null) {
            autoScanTask = new AutoScanManager(fragment, new IntervalScheduler(timeSpan));
        } else {
            autoScanTask.setFragment(fragment);
        }
        // init, the enable flag and the listener are all set before scanWithPermission, so the
        // listener is in place when scanning begins.
        autoScanTask.init();
        autoScanTask.setAutoScanEnabled(useServiceConfig);
        autoScanTask.setResultListener(listener);
        autoScanTask.scanWithPermission();
    }

    @Override
    public void startScanAllDevices(FragmentActivity fragment, long timeSpan) {
        // Unlike startAutoScan, it pauses any running auto-scan and clears results first. It
        // always enables the auto-scan flag and passes timeSpan to IntervalScheduler unchanged,
        // but only when the manager is first created.
        prepareForScan();
        ScanPopupController listener = new ScanPopupController(fragment, new ConnectMethodFilter());
        if (autoScanTask == null) {
            autoScanTask = new AutoScanManager(fragment, new IntervalScheduler(timeSpan));
        } else {
            autoScanTask.setFragment(fragment);
        }
        autoScanTask.init();
        autoScanTask.setAutoScanEnabled(true);
        autoScanTask.setResultListener(listener);
        autoScanTask.scanWithPermission();
    }

    @Override
    public synchronized void stopAutoScan() {
        // The manager reference is kept, so a later startAutoScan or startScanAllDevices reuses
        // it.
        if (autoScanTask != null) {
            autoScanTask.stopScan();
        }
    }

    @Override
    public synchronized void stopScanTask() {
        if (currentScanTask != null) {
            // The reference is nulled after stopping, so stopScanning falls back to the auto-scan
            // manager and a second call does nothing.
            currentScanTask.stopScan();
            currentScanTask = null;
        }
    }

    public void setAutoScanConnectListener(AutoScanConnectListener listener) {
        this.autoScanConnectListener = listener;
    }

    @Override
    public void addAutoScanDeviceCallback(AutoScanDeviceCallBack callback) {
        // Before the first auto-scan has created the manager, the callback is dropped rather than
        // queued.
        if (autoScanTask != null) {
            autoScanTask.addAutoScanDeviceCallback(callback);
        }
    }

    @Override
    public void removeAutoScanDeviceCallback(AutoScanDeviceCallBack callback) {
        if (autoScanTask != null) {
            autoScanTask.removeAutoScanDeviceCallback(callback);
        }
    }

    @Override
    public void saveGuidePageInfo(String pkSn, GuidePageInfo guidePageInfo) {
        // Null input is ignored; a new GuidePageInfoStore is created for each save.
        if (pkSn == null || guidePageInfo == null) {
            return;
        }
        GuidePageInfoStore guidePageInfoStore = new GuidePageInfoStore();
        guidePageInfoStore.saveGuidePageInfo(pkSn, guidePageInfo);
    }

    @Override
    public void addDeviceConnectListener(IConnectListener listener) {
        // The contains check keeps one entry per listener, by equals; the bind and state-listener
        // methods follow the same rule.
        if (connectListeners != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    @Override
    public void removeDeviceConnectListener(IConnectListener listener) {
        if (connectListeners != null) {
            connectListeners.remove(listener);
        }
    }

    @Override
    public void addDeviceConnectStateListener(IConnectStateListener listener) {
        if (connectStateListeners != null && !connectStateListeners.contains(listener)) {
            connectStateListeners.add(listener);
        }
    }

    @Override
    public void removeDeviceConnectStateListener(IConnectStateListener listener) {
        if (connectStateListeners != null) {
            connectStateListeners.remove(listener);
        }
    }

    @Override
    public void addBindDeviceListener(IDeviceBindListener listener) {
        if (bindListeners != null && !bindListeners.contains(listener)) {
            bindListeners.add(listener);
        }
    }

    @Override
    public void removeBindDeviceListener(IDeviceBindListener listener) {
        if (bindListeners != null) {
            bindListeners.remove(listener);
        }
    }

    @Override
    public void scanDeviceByCategory(FragmentActivity fragment, String category, boolean isCountDown, FcScanDeviceCallBack callback) {
        // No mode check here, and the controller gets null params, so matching relies on the
        // category filter alone.
        prepareForScan();
        CategoryFilter categoryFilter = new CategoryFilter(category);
        categoryFilter.setEnabled(isCountDown);
        currentScanTask = new DeviceScanController(fragment, null, categoryFilter, callback);
        currentScanTask.init();
        currentScanTask.scanWithPermission();
    }

    @Override
    public void scanCustomPrefixDevices(FragmentActivity fragment, NetConfParams netConfParams,
                             final FcScanDeviceCallBack callback) {
        // Null arguments return before prepareForScan, so a running auto-scan is not paused.
        if (fragment == null || netConfParams == null) return;
        prepareForScan();
        SupportMode mode = netConfParams.getMode();
        if (mode != SupportMode.AP && mode != SupportMode.BLE && mode != SupportMode.BLE_AP) {
            LannoNexLogger.error("Only support AP, BLE scan！");
        } else {
            // With no pk, the device id is matched as a product name. With a pk, a DeviceIdFilter
            // is used, and it also gets pk and sn, enabled set to false and the single-result
            // callback used by scanDeviceByPk.
            ScanFilter filter = TextUtils.isEmpty(netConfParams.getPk()) ?
                    new ProductNameFilter(netConfParams.getDeviceId()) : (new DeviceIdFilter(netConfParams));
            if (filter instanceof DeviceIdFilter) {
                DeviceIdFilter deviceIdFilter = (DeviceIdFilter)filter;
                deviceIdFilter.setProductKey(netConfParams.getPk());
                deviceIdFilter.setSerialNumber(netConfParams.getSn());
                deviceIdFilter.setEnabled(false);
                deviceIdFilter.setCallback(new ScanFilter.ScanResultCallback() {
                    @Override
                    public void onResult(String pk, String sn, ScanDeviceInfo scanDeviceInfo) {
                        if (!TextUtils.isEmpty(pk) && !TextUtils.isEmpty(sn) && scanDeviceInfo != null) {
                            ArrayList<ScanDeviceInfo> deviceInfoList = new ArrayList<>();
                            deviceInfoList.add(scanDeviceInfo);
                            if (callback != null) {
                                callback.onScanResultList(deviceInfoList);
                            }
                            callback.onScanFinish(0, "success");
                            stopScanTask();
                        }
                    }
                });
            }
            currentScanTask = new DeviceScanController(fragment, netConfParams, filter, callback);
            currentScanTask.init();
            currentScanTask.scanWithPermission();
        }
    }

    /**
     * Does nothing when the activity is null. On Android 12 and above it requests the merged
     * array; otherwise it requests only LOCATION_PERMISSIONS.
     */
    public void requestPermissions(final FragmentActivity fragment, final PermissionHelper.PermissionResultListener callback) {
        if (permissionHelper != null && fragment != null) {
            if (NetworkUtils.isAndroid12OrAbove()) {
                // Android 12 及以上，LOCATION_PERMISSIONS 需和 BLUETOOTH_PERMISSIONS 合并
                String[] requestPermissions = new String[LOCATION_PERMISSIONS.length + BLUETOOTH_PERMISSIONS.length];
                // Fills location entries first, then the Bluetooth ones. Example: 3 plus 2 gives 5
                // slots; indexes 0 to 2 copy location, and indexes 3 and 4 copy
                // BLUETOOTH_PERMISSIONS at index i minus 3.
                for (int i = 0; i < requestPermissions.length; i++) {
                    if (i < LOCATION_PERMISSIONS.length) requestPermissions[i] = LOCATION_PERMISSIONS[i];
                    else requestPermissions[i] = BLUETOOTH_PERMISSIONS[i - LOCATION_PERMISSIONS.length];
                }
                permissionHelper.requestPermissions(fragment, callback, requestPermissions);
            } else {
                // 不是 Android 12 以上，请求基础权限即可
                permissionHelper.requestPermissions(fragment, callback, LOCATION_PERMISSIONS);
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean granted, boolean permanentlyDenied);
    }
}
