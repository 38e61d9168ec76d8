/*
 * Abstract base scanner that runs Wi-Fi access-point and BLE scans. It keeps names that pass
 * ConnectHelper.isMatcher, records each new one once in the shared ScanDeviceCollection singleton,
 * and hands subclasses a snapshot of the whole collection through onScanResultList. Scan
 * completion, failure and stop are reported through onScanFinish. startScan must be used to begin
 * scanning: it stops any running scanners, builds fresh ones, then starts those that the
 * SupportMode selects. A weak reference to the activity serves the permission checks and dialogs,
 * where a check result and a request result are gathered and passed on together.
 */
package com.q360.lannonex.api.autoscan;

import android.content.Context;
import android.net.wifi.ScanResult;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanApInfo;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.ScanDeviceCollection;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.lannonex.ble.BleScanController;
import com.q360.lannonex.scan.callback.ScanCallback;
import com.q360.lannonex.scan.listener.ScanListener;
import com.q360.lannonex.dialog.FcPerDialogFragment;
import com.q360.lannonex.dialog.FcPerRefuseDialogFragment;
import com.qihoo.ble.scan.data.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lannonex.LannoNexLogger;

import util.PrefsUtil;

import util2.LannoNexUtils;
import util2.NetworkUtils;

import v4.PermissionManager;

public abstract class BaseScanner implements ScanController {


    /**
     * Weak, so the scanner does not keep the activity alive; getFragment returns null once it is
     * collected, and setFragment swaps in a new one.
     */
    private WeakReference<FragmentActivity> fragmentRef;
    /**
     * Null until the first startScan, then replaced on every startScan.
     */
    private BleScanController bleScanner;
    private com.q360.lannonex.scan.ScanController apScanner;


    public BaseScanner(FragmentActivity fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Overwrites both scanner fields, so the old instances must already be stopped (startScan
     * calls stopScanTask first); otherwise they would keep running with no reference left here to
     * stop them.
     */
    private void initScanners() {
        // 初始化扫描器
        this.bleScanner = new BleScanController();
        this.apScanner = new com.q360.lannonex.scan.ScanController();
    }

    /**
     * The null check covers calls made before any startScan has created the scanner.
     */
    private void stopApScan() {
        if (this.apScanner != null) {
            this.apScanner.stopScan();
        }
    }

    private void stopBleScan() {
        if (this.bleScanner != null) {
            this.bleScanner.stopScan();
        }
    }

    /**
     * Turns each batch of Wi-Fi results into ScanDeviceInfo entries with scan type 0, and notifies
     * at most once per batch, only if the batch added at least one new device.
     */
    class ApListener implements ScanListener<ScanResult> {

        @Override
        public void onScanResults(List<ScanResult> scanResultList) {
            LannoNexLogger.infoWithTag("ScanDeviceTag", "MyOnAPListener onScanResults----start");
            boolean isNeedNotify = false;
            for (final ScanResult result : scanResultList) {
                if (!isMatcher(result.SSID)) continue;
                String scanName = result.SSID;
                // Dedup is by SSID against the shared collection, so an SSID already seen in this
                // or an earlier batch is neither re-added nor re-notified.
                boolean exist = ScanDeviceCollection.getInstance().isHasAPScanDevice(scanName);
                LannoNexLogger.infoWithTag("ScanDeviceTag", "AP scanDeviceExecute--------scanName:" + scanName + " hasDevice:" + exist);
                if (!exist) {
                    String capabilities = result.capabilities;
                    ScanApInfo scanApInfo = new ScanApInfo();
                    scanApInfo.SSID = scanName;
                    scanApInfo.capabilities = capabilities;

                    ScanDeviceInfo scanDeviceInfo = new ScanDeviceInfo();
                    scanDeviceInfo.setScanType(0);
                    scanDeviceInfo.setScanApInfo(scanApInfo);
                    scanDeviceInfo.setProductScanName(scanName);

                    // A missing config still adds the device, only without device info; the miss
                    // is logged as an error.
                    DeviceConfInfo2 deviceConfInfo = com.q360.lannonex.api.utils.LannoNexUtils.findDeviceConfInfo(scanName);
                    if (deviceConfInfo != null) {
                        scanDeviceInfo.setDeviceInfo(deviceConfInfo);
                    } else {
                        LannoNexLogger.errorWithTag("ScanDeviceTag", String.format("未匹配到配置文件 扫描到的ssid:%s", scanName));
                    }
                    ScanDeviceCollection.getInstance().addScanDeviceInfo(scanDeviceInfo);
                    isNeedNotify = true;
                }
            }
            if (isNeedNotify) {
                // 获取当前集合
                final List<ScanDeviceInfo> devices = new ArrayList<>(ScanDeviceCollection.getInstance().getScanDeviceList());
                BaseScanner.this.onScanResultList(devices);
                LannoNexLogger.infoWithTag("ScanDeviceTag", "MyOnAPListener onScanResults----end");
            }
        }

        @Override
        public void onScanFinished() {
            BaseScanner.this.onScanFinish(0, "success");
        }
    }

    /**
     * Handles BLE devices one at a time with the same name matching and name-based dedup as the AP
     * path, tags them with scan type 1, and notifies right away for each new device.
     */
    class BleListener implements ScanCallback {

        @Override
        public void onDeviceFound(BleDevice bleDevice) {
            if (null == bleDevice) return;
            String scanName = bleDevice.getName();
            if (!isMatcher(scanName)) {
                return;
            }
            boolean flag = ScanDeviceCollection.getInstance().isHasBleScanDevice(bleDevice.getName());
            LannoNexLogger.infoWithTag("ScanDeviceTag", "BLE scanDeviceExecute--------scanName:" + bleDevice.getName() + " hasDevice:" + flag);
            if (!flag) {
                final ScanDeviceInfo scanDeviceInfo = new ScanDeviceInfo();
                scanDeviceInfo.setScanType(1);
                scanDeviceInfo.setBleDevice(bleDevice);
                String deviceName = bleDevice.getName();
                scanDeviceInfo.setProductScanName(deviceName);

                DeviceConfInfo2 deviceConfInfo = com.q360.lannonex.api.utils.LannoNexUtils.findDeviceConfInfo(bleDevice.getName());
                if (deviceConfInfo != null) {
                    scanDeviceInfo.setDeviceInfo(deviceConfInfo);
                } else {
                    LannoNexLogger.errorWithTag("ScanDeviceTag", String.format("未匹配到配置文件 扫描到的ssid:%s", bleDevice.getName()));
                }
                ScanDeviceCollection.getInstance().addScanDeviceInfo(scanDeviceInfo);
                // 获取当前集合
                final List<ScanDeviceInfo> devices = new ArrayList<>();
                devices.addAll(ScanDeviceCollection.getInstance().getScanDeviceList());
                BaseScanner.this.onScanResultList(devices);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // The failure code is passed both as the code and, in decimal, as the message; for
            // example, 2 becomes (2, "2").
            BaseScanner.this.onScanFinish(errorCode, String.valueOf(errorCode));
        }

        @Override
        public void onScanStopped() {
            // A stop is reported with the same code 0 and "success" as a finished AP scan.
            BaseScanner.this.onScanFinish(0, "success");
        }
    }


    /**
     * Does nothing if the activity is null. Otherwise it runs checkPermission first, then always
     * runs requestPermissions whatever the check said. The callback receives (request result,
     * check result), and a null callback is tolerated.
     */
    public void requestScanPermission(final FragmentActivity fragment, final LannoNexApi.PermissionCallback callback) {
        if (fragment == null) {
            return;
        }

        checkPermission(fragment, new PermissionManager.Callback() {
            @Override
            public void onResult(final boolean checkGranted) {
                BaseScanner.this.requestPermissions(fragment, new PermissionManager.Callback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (callback != null) {
                            callback.onPermissionResult(granted, checkGranted);
                        }
                    }
                });
            }
        });
    }

    public void setFragment(FragmentActivity fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }


    /**
     * Returns true only while the stored flag is still true, and it writes false on that first
     * read. Later calls return false for as long as the preference keeps the value.
     */
    protected boolean isFirstAutoScan(Context context) {
        boolean firstAutoScan = (Boolean) PrefsUtil.getPref(context, "first_auto_scan", Boolean.TRUE);
        if (firstAutoScan) {
            PrefsUtil.putPref(context, "first_auto_scan", Boolean.FALSE);
        }
        return firstAutoScan;
    }


    /**
     * Synchronized like startScan, so on one instance a stop cannot interleave with the
     * stop-init-start sequence of a restart.
     */
    protected synchronized void stopScanTask() {
        stopApScan();
        stopBleScan();
    }

    protected abstract void onScanFinish(int code, String message);

    protected abstract void onScanResultList(List<ScanDeviceInfo> devices);

    protected void fetchSdkConfig() {
        FCNetFetchConfigure.getInstance().fetchSdkConfiguration(false);
    }

    public void requestPermissions(FragmentActivity fragment, final PermissionManager.Callback callback) {
        PermissionManager.getInstance().requestPermission(fragment, new PermissionManager.Callback() {
            @Override
            public void onResult(boolean granted) {
                if (callback != null) {
                    callback.onResult(granted);
                }
            }
        });
    }

    /**
     * Returns null when no fragment with that tag is attached to the activity's support
     * FragmentManager.
     */
    protected Fragment findFragment(FragmentActivity fragment, String tag) {
        FragmentManager fragmentManager = fragment.getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }

    public void showPermissionDialog(FragmentActivity fragment, int requestCode) {
        if (fragment == null) {
            return;
        }
        FcPerDialogFragment.showForActivity(fragment, requestCode, "fcPermissionDialog");
    }

    /**
     * When NetworkUtils.needCheckPermission is false, PermissionManager is not asked; the callback
     * gets true straight away on the calling thread.
     */
    public void checkPermission(FragmentActivity fragment, final PermissionManager.Callback callback) {
        if (NetworkUtils.needCheckPermission()) {
            PermissionManager.getInstance().checkPermission(fragment, new PermissionManager.Callback() {
                @Override
                public void onResult(boolean permission) {
                    if (callback != null) {
                        callback.onResult(permission);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    protected FragmentActivity getFragment() {
        return this.fragmentRef.get();
    }

    /**
     * The region and message text are taken from the activity held by this scanner, while the
     * dialog itself is shown on the activity passed in.
     */
    public void showPermissionRefuseDialog(FragmentActivity fragment, String content, int requestType) {
        final String region = LannoNexUtils.getRegion(getFragment());
        FcPerRefuseDialogFragment.show(fragment, requestType, content, getFragment().getString(R.string.fc_dialog_permission_refuse_msg, region), "fcPermissionRefuseDialog");
    }

    protected boolean isApScanning() {
        return this.apScanner != null && this.apScanner.isScanning();
    }

    protected boolean isBleScanning() {
        return this.bleScanner!=null&&this.bleScanner.isScanning();
    }

    public boolean isMatcher(String htNo) {
        return ConnectHelper.isMatcher(htNo);
    }

    /**
     * A null mode is only logged and starts nothing. BLE_AP starts the AP scan, then the BLE scan,
     * and only when both scanners exist. Each start gets a fresh listener instance.
     */
    private void startScanInner(final SupportMode supportMode) {
        LannoNexLogger.info("innerStartScan supportMode : " + supportMode);
        if (supportMode != null) {
            switch (supportMode) {
                case BLE:
                    if (bleScanner != null) {
                        bleScanner.startScan(new BleListener());
                    }
                    break;
                case AP:
                    if (apScanner != null) {
                        apScanner.startScan(new ApListener());
                    }
                    break;
                case BLE_AP:
                    if (apScanner != null && bleScanner != null) {
                        apScanner.startScan(new ApListener());
                        bleScanner.startScan(new BleListener());
                    }
                    break;
                default:
                    break;
            }
        } else {
            LannoNexLogger.error("innerStartScan supportMode null!! scan failed");
        }
    }

    /**
     * The order matters: stop the old scanners, then replace them, then start the new ones for the
     * requested mode.
     */
    protected synchronized void startScan(final SupportMode supportMode) {
        // 启动手机软件扫描任务
        stopScanTask();
        initScanners();
        startScanInner(supportMode);
    }
}
