/*
 * Accepts a scanned device only when both of these hold. First, the fetched configuration has an
 * entry for its product key whose connect_method ConfModeUtils.isWiFi accepts. Second,
 * LannoNexApi.isUserAllowScan allows its scan name. isEnabled always reports true.
 */
package com.q360.lannonex.api.filter;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;

import java.util.Map;

import lannonex.LannoNexLogger;

/**
 * 根据设备目录信息里面的 connect_method 过滤扫描到的设备，并检查是否允许扫描
 */
public class ConnectMethodFilter implements ScanFilter {

    private boolean matchesConnectMethod(ScanDeviceInfo info) {
        Map<String, DeviceConfInfo2> infos = FCNetFetchConfigure.getInstance().getFcConfigureData();
        if (info.getDeviceInfo() == null) return false;
        String pk=info.getDeviceInfo().getProduct_key();
        // A null or empty configuration map, or a map without this product key, rejects the
        // device.
        if(infos==null||infos.isEmpty()||!infos.containsKey(pk) ){
            LannoNexLogger.infoWithTag("ScanDeviceTag","自动扫描到的设备，业务没有绑定能力 过滤～");
            return false;
        }
        DeviceConfInfo2 deviceConfInfo2 =infos.get(pk);
        String connectMethod = deviceConfInfo2.getConnect_method();
        return  ConfModeUtils.isWiFi(connectMethod);

    }

    @Override
    public boolean accept(ScanDeviceInfo info) {
        // The && chain short-circuits, so matchesConnectMethod only sees non-null info, and the
        // scan-permission check runs only for configured Wi-Fi devices.
        return info != null &&
                info.getDeviceInfo() != null &&
                matchesConnectMethod(info) &&
                isBindable(info.getProductScanName());
    }

    private boolean isBindable(String name) {
        return LannoNexApi.getInstance().isUserAllowScan(name);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
