/*
 * Drives repeated automatic BLE and AP device scans and passes each cycle's results to listeners.
 * scanWithPermission, or the permission flow in requestBlePermission that ends in
 * checkWifiThenStart, calls startScheduler. startScheduler cancels any running schedule and posts
 * a tick task to the ScanHandler. On each tick, unless DeviceScanController.scanning is set or the
 * WifiConnectPresenter view is attached, runAutoScanCycle flushes the devices collected so far and
 * clears the shared scan list, and then a new BLE_AP scan starts. Results reach handleScanResult,
 * which prefers the registered callbacks, posted to the main thread, over the single
 * resultListener.
 */
package com.q360.lannonex.api.autoscan;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.ScanDeviceCollection;
import com.q360.lannonex.api.interfaces.AutoScanDeviceCallBack;
import com.q360.lannonex.api.permission.listener.PermissionResultListener;
import com.q360.lannonex.mvp.connect.WifiConnectPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lannonex.LannoNexLogger;

import bootstrap.AppContextHolder;

import util2.CollectionUtils2;
import util2.FileUtils2;

import v4.ConfigManager;

public class AutoScanManager extends BaseScanner {
    /**
     * Kept in a synchronized list, and addAutoScanDeviceCallback refuses duplicates. While this
     * list is non-empty, the resultListener receives nothing.
     */
    private List<AutoScanDeviceCallBack> callbacks;//扫描设备回调
    /**
     * Fallback receiver, used only when no callbacks are registered and called on whichever thread
     * delivered the results.
     */
    private ScanResultListener resultListener;//扫描结果回调
    private Handler mainHandler;//主线程handler
    /**
     * May be null, in which case startScheduler and cancelScheduler do nothing.
     */
    private ScanHandler scanHandler;
    /**
     * Defaults to false. While it is false, scanWithPermission skips the permission check unless
     * isFirstAutoScan reports true.
     */
    private boolean autoScanEnabled;
    private final static String TAG = "O00000o";

    /**
     * The handler is bound to the main looper, so notifyCallbacks always delivers callbacks on the
     * UI thread.
     */
    public AutoScanManager(FragmentActivity activity, ScanHandler scanHandler) {
        super(activity);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.scanHandler = scanHandler;
        callbacks = Collections.synchronizedList(new ArrayList<>());

    }

    @Override
    public void init() {
        fetchSdkConfig();
    }

    /**
     * The list must be non-null, because its size is logged first. Registered callbacks take
     * precedence: with even one callback registered, resultListener gets nothing for that batch.
     */
    private void handleScanResult(List<ScanDeviceInfo> resultDeviceList) {
        LannoNexLogger.infoWithTag("ScanDeviceTag", "handlerScanResult resultDeviceList " + resultDeviceList.size());
        if (this.hasCallbacks()) {
            this.notifyCallbacks(resultDeviceList);
        } else if (this.resultListener != null) {
            this.resultListener.onResults(resultDeviceList);
        }

    }

    private void notifyCallbacks(final List<ScanDeviceInfo> result) {
        // Copying before posting keeps the later main-thread delivery unaffected by anything the
        // caller does to its list afterwards, such as clearing it. Every callback receives this
        // same copy.
        final List resultCopy = new ArrayList(result);
        this.mainHandler.post(new Runnable() {
            public void run() {
                // Iterating a synchronized list still needs external locking, so delivery runs
                // over a copy taken under the list's lock.
                List<AutoScanDeviceCallBack> snapshot;
                synchronized (AutoScanManager.this.callbacks) {
                    snapshot = new ArrayList<>(AutoScanManager.this.callbacks);
                }
                Iterator iterator = snapshot.iterator();

                while (iterator.hasNext()) {
                    AutoScanDeviceCallBack callback = (AutoScanDeviceCallBack) iterator.next();
                    callback.onScanResultList(resultCopy);
                }

            }
        });
    }

    /**
     * The devices from the past interval are delivered only when a callback is registered, an AP
     * or BLE scan is still running and the list is not empty. The shared scan list is cleared in
     * every case, so each cycle starts from an empty list.
     */
    private void runAutoScanCycle() {
        //确认现在是否还在扫描
        if (hasCallbacks() && (isApScanning() || isBleScanning())) {
            List<ScanDeviceInfo> list = ScanDeviceCollection.getInstance().getScanDeviceList();
            //把扫描列表中的数据交给结果处理
            if (!CollectionUtils2.isEmpty(list)) {
                LannoNexLogger.infoWithTag("ScanDeviceTag", "自动扫描正在进行中，直接返回周期内扫描到的数据 list:" + list.size());
                this.handleScanResult(list);
            }
        }
        //清除自动扫描中所有数据
        LannoNexApi.getInstance().clearScanDeviceList();
        return;

    }

    /**
     * startScheduler calls this before posting, so the previous schedule is stopped before a new
     * tick task is handed to the ScanHandler.
     */
    private void cancelScheduler() {
        if (this.scanHandler != null) {
            this.scanHandler.quit();
        }
    }

    private void requestBluetoothEnable() {
        // Asks the system to turn Bluetooth on only when scan permissions are held. The user's
        // answer comes back to the activity's onActivityResult with request code 111.
        if (LannoNexApi.hasScanPermissions(this.getFragment())) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            this.getFragment().startActivityForResult(intent, 111);
        }
    }

    private void startScheduler() {
        this.cancelScheduler();
        if (this.scanHandler != null) {
            this.scanHandler.post(new Runnable() {
                public void run() {
                    LannoNexLogger.infoWithTag("ScanDeviceTag", "Auto Scan interval onNext-----");
                    // Returning only skips this tick; nothing here cancels the schedule, so the
                    // next tick checks again.
                    if (DeviceScanController.scanning || WifiConnectPresenter.isViewAttached()) {
                        LannoNexLogger.infoWithTag("ScanDeviceTag", "Auto Scan interval scanning. stop auto scan");
                        return;
                    }
                    LannoNexLogger.infoWithTag("ScanDeviceTag", "Auto Scan interval 正常开始自动扫描");
                    // Flushing and clearing before startScan keeps one interval's devices from
                    // mixing with the next scan's results.
                    AutoScanManager.this.runAutoScanCycle();
                    AutoScanManager.this.startScan(SupportMode.BLE_AP); // 启动 BLE 和 AP 扫描
                }

            });
        }
    }

    /**
     * The schedule is always cancelled, but a scan is left running while
     * DeviceScanController.scanning is set.
     */
    private void stopAutoScan() {
        this.cancelScheduler();
        if (DeviceScanController.scanning) {
            return;
        }
       stopScanTask();
    }

    public void setAutoScanEnabled(boolean enabled) {
        this.autoScanEnabled = enabled;
    }

    /**
     * Returns true only when an activity exists, scan permissions are granted, Bluetooth and Wi-Fi
     * are both on and FileUtils2.checkPermission passes. A null activity or a missing scan
     * permission returns false before the other checks run.
     */
    public boolean hasAllPermissions() {
        FragmentActivity activity = this.getFragment();
        LannoNexLogger.infoWithTag(TAG, "checkPermission----------activity isNull:" + (activity == null));
        if (activity == null) {
            return false;
        } else {
            LannoNexApi.getInstance();
            boolean hasScanPermission = LannoNexApi.hasScanPermissions(activity);
            if (hasScanPermission) {
                boolean isBleWifi = ConfigManager.getInstance().isBluetoothEnabled();
                boolean isWifi = WifiController.getInstance().isWifiEnabled();
                boolean showPermission = FileUtils2.checkPermission(activity);
                return hasScanPermission && isBleWifi && isWifi && showPermission;
            } else {
                return false;
            }
        }
    }

    @Override
    public void scanWithPermission() {
        Application context = AppContextHolder.getApplication();
        // With auto scan disabled and isFirstAutoScan false, the schedule starts without any
        // permission check. Otherwise it starts only when hasAllPermissions holds; if not, the
        // permission dialog is shown with code 17.
        if (!this.autoScanEnabled && !this.isFirstAutoScan(context)) {
            this.startScheduler();
        } else if (this.hasAllPermissions()) {
            this.startScheduler();
        } else {
            //弹出权限弹窗
            this.showPermissionDialog(this.getFragment(), 17);
        }

    }

    /**
     * Unlike stopAutoScan, this leaves the schedule running, so the next tick starts a fresh scan.
     * Like it, it does nothing while DeviceScanController.scanning is set.
     */
    public void stopScanTaskOnly() {
        LannoNexLogger.infoWithTag("ScanDeviceTag", "onlyStopScanTask----start");
        if (DeviceScanController.scanning) {
            return;
        }
        stopScanTask();
        LannoNexLogger.infoWithTag("ScanDeviceTag", "onlyStopScanTask----end");
    }

    @Override
    public void stopScan() {
        this.stopAutoScan();
    }

    @Override
    public void onScanFinish(int errorCode, String errorMsg) {
    }

    @Override
    public void requestBlePermission() {

        // Both the denied and the granted branch go on through requestScanPermission to
        // checkWifiThenStart, so the schedule starts whatever the user chose. The denied branch
        // also shows the refusal dialog with the location text. Any exception thrown while
        // requesting is only logged.
        try {
            LannoNexApi.getInstance().requestPermissions(this.getFragment(), new PermissionResultListener() {
                public void onDenied(boolean granted) {
                    // Returns early when getFragment() is null, because every following step needs
                    // the activity.
                    if (AutoScanManager.this.getFragment() == null) {
                        return;
                    }
                    //权限拒绝
                    AutoScanManager.this.requestScanPermission(AutoScanManager.this.getFragment(), new LannoNexApi.PermissionCallback() {
                        public void onPermissionResult(boolean isGranted, boolean isLightC2SoId) {
                            //上述方法用户操作完成后会回到此处。
                            AutoScanManager.this.checkWifiThenStart();
                        }
                    });
                    AutoScanManager.this.showPermissionRefuseDialog(AutoScanManager.this.getFragment(), AutoScanManager.this.getFragment().getString(R.string.fc_location_permission_text), 0);
                }

                public void onGranted() {

                    if (AutoScanManager.this.getFragment() == null) {
                        return;
                    }
                    //权限全部通过
                    AutoScanManager.this.requestScanPermission(AutoScanManager.this.getFragment(), new LannoNexApi.PermissionCallback() {
                        public void onPermissionResult(boolean isGranted, boolean isLightC2SoId) {
                            //上述方法用户操作完成后会回到此处。
                            AutoScanManager.this.checkWifiThenStart();
                        }
                    });

                }
            });
        } catch (Exception e) {
            LannoNexLogger.errorWithTag("ScanDeviceTag", "自动扫描异常 e:" + e.getMessage());
        }

    }

    public void addAutoScanDeviceCallback(AutoScanDeviceCallBack callback) {

        // A callback already present by equals is ignored, so one object gets each batch once.
        if (this.callbacks != null && !this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }

    }

    public void removeAutoScanDeviceCallback(AutoScanDeviceCallBack callback) {
        if (this.callbacks != null && this.callbacks.contains(callback)) {
            this.callbacks.remove(callback);
        }

    }

    public void setResultListener(ScanResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Results delivered to this override take the same route as each cycle's flushed list.
     */
    @Override
    public void onScanResultList(List<ScanDeviceInfo> result) {
        this.handleScanResult(result);
    }

    private boolean hasCallbacks() {
        return !CollectionUtils2.isEmpty(this.callbacks);
    }

    private void checkWifiThenStart() {
        // The supported flag is not read: startScheduler runs once the Wi-Fi step reports back,
        // whatever its outcome.
        WifiController.getInstance().enableWifiWithCallback(this.getFragment(), new WifiController.WifiStateCallback() {
            public void onResult(boolean supported) {
                // On API level S and above, when Bluetooth is off, the enable request is fired and
                // the scheduler starts without waiting for the user's answer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    boolean hasBleWifi = ConfigManager.getInstance().isBluetoothEnabled();
                    if (!hasBleWifi) {
                        AutoScanManager.this.requestBluetoothEnable();
                    }
                }
                AutoScanManager.this.startScheduler();
            }
        });
    }
}
