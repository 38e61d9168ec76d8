/*
 * Turns auto-scan results into a device dialog. onResults keeps the devices the filter accepts
 * and, when the filter is enabled, showResultDialog either refreshes an open FcDeviceScanDialog
 * tagged showResultView or creates a new one with request code 16. Creating a new dialog is
 * throttled by canPopNow, whose timestamp is static and shared by every instance.
 */
package com.q360.lannonex.api.autoscan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.filter.ScanFilter;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.dialog.FcDeviceScanDialog;

import java.util.ArrayList;
import java.util.List;

import lannonex.LannoNexLogger;

import util2.CollectionUtils2;

public class ScanPopupController extends ScanControllerBase {
    //上次弹出dialog时间
    private static long lastPopupTime = 0L;

    @Override
    public void onResults(List<ScanDeviceInfo> scanDeviceInfos) {
        ArrayList<ScanDeviceInfo> sourceData = new ArrayList<>();
        for (ScanDeviceInfo scanDeviceInfo : scanDeviceInfos) {
            // accept runs for every device even when the filter is disabled, so any callback a
            // filter fires on a match still happens.
            if (this.filter.accept(scanDeviceInfo)) {
                sourceData.add(scanDeviceInfo);
            }
        }
        if (filter.isEnabled()) {
            showResultDialog(sourceData);
        }

    }

    public ScanPopupController(FragmentActivity activity,
                               ScanFilter filter) {
        super(activity,filter);
    }

    private void showResultDialog(ArrayList<ScanDeviceInfo> sourceData) {
        // An empty filtered list, a null activity, a disallowed popup and an app in the background
        // each end without showing anything.
        if (CollectionUtils2.isEmpty(sourceData)) {
            return;
        }
        if (this.activity == null) {
            return;
        }
        boolean isPopAllowed = LannoNexUtils.isAutoScanPopAllowed();
        boolean isBackground = LannoNexUtils.isAppInBackground();
        LannoNexLogger.info("[PopDevicesDialog] pop:" + isPopAllowed + " background:" + isBackground);
        if (isPopAllowed && !isBackground) {
            FcDeviceScanDialog existingDialog = (FcDeviceScanDialog) this.findFragment(this.activity, "showResultView");
            // An open dialog is refreshed with the new list without throttling. Only creating a
            // new dialog goes through canPopNow.
            if (existingDialog == null) {
                if (!ScanPopupController.canPopNow()) {
                    return;
                }
                LannoNexLogger.debug("[PopDevicesDialog] 对话框不存在，初始化设备数据");
                ((FcDeviceScanDialog.ScanDialogBuilder) FcDeviceScanDialog.createBuilder(this.activity, this.activity.getSupportFragmentManager()).setAutoScan(true).setRequestCode(16)).setDevices(sourceData).showNowAllowingStateLoss("showResultView");
            } else {
                LannoNexLogger.debug("[PopDevicesDialog] 对话框存在，刷新设备数据");
                existingDialog.setDevices(sourceData);
            }
        }

    }
    // 500ms 内只允许弹出一次
    public static boolean canPopNow() {
        long currentTime = System.currentTimeMillis();
        // Example: with lastPopupTime 1000, a call at 1400 returns false and keeps 1000, while a
        // call at 1500 returns true and stores 1500. Because the initial value is 0, the first
        // call passes.
        if (currentTime - lastPopupTime >= 500L) {
            lastPopupTime = currentTime;
            return true;
        } else {
            return false;
        }
    }
    protected Fragment findFragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
