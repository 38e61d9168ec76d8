/*
 * Deprecated scanner that looks for one device given by product key and serial number, using BLE
 * scanning only. init fetches the SDK config and passes pk, sn and a result callback to the
 * filter. scanWithPermission checks readiness and permissions before startScan(BLE). Every list
 * coming up from the base class is run through the filter's accept, and matches go to the caller's
 * callback. When the filter reports a match itself, that single device is delivered, finish is
 * reported and the scan task is stopped through LannoNexApi.
 */
package com.q360.lannonex.api.autoscan;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.filter.AbstractScanFilter;
import com.q360.lannonex.api.filter.ScanFilter;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import lannonex.LannoNexLogger;

import util2.CollectionUtils2;
import util2.FileUtils2;

import v4.ConfigManager;

@Deprecated
public class ByPkScanner extends BaseScanner {
    private String sn;
    private String pk;
    /**
     * Cleared by stopScan; the null checks then drop any results or finish events that arrive
     * later.
     */
    private FcScanDeviceCallBack scanCallback;
    private AbstractScanFilter scanHelper;

    public ByPkScanner(FragmentActivity activity, String pk, String sn, AbstractScanFilter scanHelper, FcScanDeviceCallBack scanCallback) {
        super(activity);
        this.pk = pk;
        this.sn = sn;
        this.scanHelper = scanHelper;
        this.scanCallback = scanCallback;
    }

    /**
     * Dereferences scanHelper without a null check, so the filter must be non-null before init.
     * The registered callback acts only when productKey and sn are both non-empty and the device
     * is non-null.
     */
    private void configureScan(String productKey, String sn) {
        // 处理新的设备扫描
        scanHelper.setSerialNumber(sn);
        scanHelper.setProductKey(productKey);
        scanHelper.setCallback(new ScanFilter.ScanResultCallback() {
            @Override
            public void onResult(String productKey, String sn, ScanDeviceInfo device) {
                if (!TextUtils.isEmpty(productKey) && !TextUtils.isEmpty(sn) && device != null) {
                    List<ScanDeviceInfo> data = new ArrayList<>();
                    data.add(device);
                    if (scanCallback != null) {
                        scanCallback.onScanResultList(data);
                    }
                    //扫描到，立即停止
                    onScanFinish(0, "success");
                    LannoNexApi.getInstance().stopScanTask();
                }
            }
        });
    }

    /**
     * Logs each device before filtering and keeps those the filter accepts; with no filter nothing
     * passes. The callback is skipped when nothing passes, so it only ever receives non-empty
     * lists.
     */
    private void filterResults(List<ScanDeviceInfo> devices) {
        List<ScanDeviceInfo> filterDevices = new ArrayList<>();
        for (ScanDeviceInfo device : devices) {
            LannoNexLogger.infoWithTag("BleByPKScan", "handlerScanResult 过滤前 device:" + device.toString());
            if (scanHelper != null && scanHelper.accept(device)) {
                filterDevices.add(device);
            }
        }
        if (!CollectionUtils2.isEmpty(filterDevices) && scanCallback != null) {
            scanCallback.onScanResultList(filterDevices);
        }
    }

    @Override
    protected void onScanFinish(int code, String message) {
        if (scanCallback != null) {
            scanCallback.onScanFinish(code, message);
        }
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> devices) {
        filterResults(devices);
    }

    @Override
    public void requestBlePermission() {

        LannoNexApi.getInstance().requestPermissions(getFragment(), new PermissionHelper.PermissionResultListener() {

            @Override
            public void onDenied(boolean isBleScan) {
                if (null == getFragment()) {
                    return;
                }
                // 需要弹窗引导去开启定位权限
                requestScanPermission(getFragment(), new LannoNexApi.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean ignore, boolean locationOn) {
                        startBleIfGranted(ignore, locationOn);
                    }
                });
                showPermissionRefuseDialog(getFragment(), getFragment().getString(R.string.fc_location_permission_text), 0);
            }

            @Override
            public void onGranted() {
                if (null == getFragment()) {
                    return;
                }
                requestScanPermission(getFragment(), new LannoNexApi.PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean ignore, boolean locationOn) {
                        startBleIfGranted(ignore, locationOn);
                    }
                });
            }
        });
    }

    @Override
    public void stopScan() {
        // Clears the static flag that scanWithPermission sets.
        DeviceScanController.scanning = false;
        scanCallback = null;
        stopScanTask();
    }

    /**
     * False when the activity is gone; otherwise all three of scan permission, ConfigManager
     * enabled and FileUtils2.isAvailable must hold.
     */
    public boolean checkScanReady() {
        FragmentActivity fragment = getFragment();
        if (fragment == null) {
            return false;
        } else {
            return LannoNexApi.getInstance().hasScanPermissions(fragment)
                    && ConfigManager.getInstance().isEnabled()
                    && FileUtils2.isAvailable(fragment);
        }
    }

    /**
     * Must run before scanWithPermission so the filter has pk, sn and its result callback.
     */
    @Override
    public void init() {
        // 初始化SDK配置信息
        fetchSdkConfig();
        configureScan(pk, sn);
    }

    @Override
    public void scanWithPermission() {
        // The flag is set true even when the dialog is shown instead of starting a scan.
        DeviceScanController.scanning = true;
        if (!checkScanReady()) {
            showPermissionDialog(getFragment(), 17);
        } else {
            requestScanPermission(getFragment(), new LannoNexApi.PermissionCallback() {

                @Override
                public void onPermissionResult(boolean ignore, boolean locationOn) {
                    startBleIfGranted(ignore, locationOn);
                }
            });
        }
    }

    /**
     * Either flag is enough; for example, check result false with request result true still starts
     * the BLE scan.
     */
    private void startBleIfGranted(boolean ignore, boolean locationOn) {
        if (ignore || locationOn) {
            startScan(SupportMode.BLE);
        }
    }
}
