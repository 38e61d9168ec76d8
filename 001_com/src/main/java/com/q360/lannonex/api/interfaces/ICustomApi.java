package com.q360.lannonex.api.interfaces;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.NetConfParams;

/**
 * Scanning and log upload keyed by a custom scan name or prefix instead of a pk; each call takes
 * the launching page.
 */
public interface ICustomApi {
    /**
     * 根据自定义扫描名扫描设备
     * @param savedState
     * @param scanName 扫描名
     * @param modeTypes 支持的连接模式
     * @param fcScanDeviceCallBack
     */
    void scanDeviceOfCustomScanName(FragmentActivity savedState, String scanName, SupportMode modeTypes, FcScanDeviceCallBack fcScanDeviceCallBack);


    /**
     * 自定义前缀扫描
     * @param fcScanDeviceCallBack 扫描回调
     */
    void scanCustomPrefixDevices(FragmentActivity savedState, NetConfParams netConfParams, FcScanDeviceCallBack fcScanDeviceCallBack);

    /**
     * 自定义前缀 上传日志
     * @param scanName 扫描名
     * @param targetAddress 目标地址
     */
    void uploadDeviceLogOfCustomScanName(FragmentActivity savedState, String scanName, String targetAddress);
}
