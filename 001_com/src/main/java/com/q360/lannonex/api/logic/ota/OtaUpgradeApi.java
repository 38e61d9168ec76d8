/*
 * Controls a firmware upgrade over a device's access point: scans by PK or custom name, connects
 * to the found hotspot, starts the upgrade with a file list, lets lifecycle owners observe
 * progress messages, and stops or tears everything down. It extends ApCallback, so the
 * implementation also receives activity, device-found and status events.
 */
package com.q360.lannonex.api.logic.ota;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.logic.accesspoint.ApCallback;

import java.util.List;

public interface OtaUpgradeApi extends ApCallback {

    /**
     * ota固件升级
     */
    void startUpgrade(List<UpdateFileInfo> list_fileInfo);

    /**
     * In the manager this only cancels the AP model; upgrade state is kept.
     */
    void stopApConnect();

    /**
     * 手动连接扫描到的设备热点
     */
    void connectScannedDevice();

    void destroy();

    /**
     * 中断扫描
     */
    void stopScanTask();

    /**
     * 观察observe
     */
    void observeMessages(LifecycleOwner fragment, Observer observer);

    /**
     * removeObservers
     */
    void removeMessageObserver(LifecycleOwner fragment);

    /**
     * 根据PK扫码设备
     */
    void scanByPk(FragmentActivity fragment, String pid, String pk, FcScanDeviceCallBack callback);

    /**
     * 根据CustomName扫码设备
     */
    void scanByCustomName(FragmentActivity fragment, String pid, FcScanDeviceCallBack callback);

}
