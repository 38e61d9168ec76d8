/*
 * Declares the entry points a host app uses to find, pair and connect devices. Scans by category,
 * pk, BLE model or custom settings report through FcScanDeviceCallBack. An automatic scan starts
 * with startAutoScan, delivers results to callbacks added with addAutoScanDeviceCallback, and ends
 * with stopAutoScan. Connect, bind and connection-state listeners come in matching add and remove
 * pairs. Connection and activation calls take the FragmentActivity that launches the flow, plus
 * either NetConfParams, a pk with a SupportMode, a model, a sound flag or AllModeParams.
 * startScanAllDevices takes a timeout and is ended with stopScanTask.
 */
package com.q360.lannonex.api.interfaces;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IConnectStateListener;
import com.q360.common.module.services.IDeviceBindListener;
import com.q360.lannonex.api.bean.GuidePageInfo;

/**
 * Several members are deprecated. saveGuidePageInfo overlaps IBusinessStorage.saveGuidePageInfo,
 * which has the same signature. The three connectDeviceByModel overloads add a supportMode and
 * then a saveSuffix. connectDeviceByPK and activeDeviceByPk take NetConfParams instead of a model.
 */
public interface IScanDeviceApi {

    /**
     * 按品类扫描周边设备
     * @param fcScanDeviceCallBack 扫描回调
     */
    void scanDeviceByCategory(FragmentActivity fragmentManager, String category, boolean expectStartWebView, FcScanDeviceCallBack fcScanDeviceCallBack);

    /**
     * 扫描周边指定pk的设备
     * 指定pk 和 sn
     */
    void scanDeviceByPk(FragmentActivity fragmentManager, String pk, String sn, SupportMode supportMode, boolean expectStartWebView, FcScanDeviceCallBack fcScanDeviceCallBack);

    /**
     * 扫描周边蓝牙设备
     *
     * @param callBack 回调
     */
    void scanBleDeviceByModel(FragmentActivity fragmentManager, String model, String sn, FcScanDeviceCallBack callBack);

    /**
     * 保存引导页信息
     */
    @Deprecated
    void saveGuidePageInfo(String pk, GuidePageInfo guidePageInfo);

    /**
     * 添加设备连接监听
     * @param connectListener
     */
    void addDeviceConnectListener(IConnectListener connectListener);

    /**
     * 删除设备连接监听
     * @param connectListener
     */
    void removeDeviceConnectListener(IConnectListener connectListener);

    /**
     * 添加主动扫描设备回调
     * @param autoScanDeviceCallBack 主动扫描回调
     */
    void addAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceCallBack);

    /**
     * 删除主动扫描设备回调
     * @param autoScanDeviceCallBack 主动扫描回调
     */
    void removeAutoScanDeviceCallback(AutoScanDeviceCallBack autoScanDeviceCallBack);

    /**
     * 开始主动扫描
     */
    void startAutoScan(FragmentActivity context, boolean onceModel);
    /**
     * Overload of startAutoScan without the onceModel flag; it is paired with stopAutoScan in the
     * same way as the two-argument form.
     */
    void startAutoScan(FragmentActivity context);

    /**
     * 停止主动扫描
     */
    void stopAutoScan();

    /**
     * 添加设备绑定监听
     * @param bindDeviceListener 设备绑定监听
     */
    void addBindDeviceListener(IDeviceBindListener bindDeviceListener);

    /**
     * 移除设备绑定监听
     * @param bindDeviceListener 设备绑定监听
     */
    void removeBindDeviceListener(IDeviceBindListener bindDeviceListener);

    /**
     * 添加设备连接状态监听
     * @param deviceConnectStateListener 设备连接状态监听
     */
    void addDeviceConnectStateListener(IConnectStateListener deviceConnectStateListener);

    /**
     * 移除设备连接状态监听
     * @param deviceConnectStateListener 设备连接状态监听
     */
    void removeDeviceConnectStateListener(IConnectStateListener deviceConnectStateListener);

    /**
     * 根据pk连接设备
     * @param connectParams 连接参数
     */
    void connectDeviceByPK(FragmentActivity fragmentManager, NetConfParams connectParams);

    /**
     * 根据型号连接设备
     * @param model 设备型号
     */
    @Deprecated
    void connectDeviceByModel(FragmentActivity fragmentManager, String model);

    /**
     * 根据型号连接设备
     * @param model 设备型号
     * @param supportMode 配网模式
     */
    @Deprecated
    void connectDeviceByModel(FragmentActivity fragmentManager, String model, SupportMode supportMode);

    /**
     * 根据型号连接设备
     * @param model 设备型号
     * @param supportMode 配网模式
     */
    @Deprecated
    void connectDeviceByModel(FragmentActivity fragmentManager, String model, String saveSuffix, SupportMode supportMode);

    /**
     * 声波配网
     */
    void activeDeviceBySound(FragmentActivity fragmentManager, String deviceFlag);

    /**
     * pk配网,传参指定配网模式
     */
    void activeDeviceByPk(FragmentActivity fragmentManager, String pk, SupportMode supportMode);

    /**
     * pk配网
     */
    void activeDeviceByPk(FragmentActivity fragmentManager, NetConfParams connectParams);
    /**
     * 全模式连接设备
     */
    void connectDeviceAllMode(FragmentActivity fragmentManager, AllModeParams allModeParams);

    /**
     * 全模式扫描设备
     */
    void startScanAllDevices(FragmentActivity fragmentManager, long timeout);

    /**
     * 停止扫描
     */
    void stopScanTask();

    /**
     * 上传日志
     *
     * @param targetAddress 目标地址
     */
    void uploadDeviceLog(FragmentActivity fragmentManager, String targetAddress, String deviceName);
}
