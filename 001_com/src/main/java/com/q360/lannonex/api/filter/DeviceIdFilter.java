/*
 * Extends PkSnFilter so that it also matches devices whose scan name contains the deviceId from
 * NetConfParams. The cached configuration found for params.getPk() is attached to the scanned
 * info.
 */
package com.q360.lannonex.api.filter;

import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;

/**
 * 根据前缀在本地查找常见的设备目录信息
 */
public class DeviceIdFilter extends PkSnFilter {
    private NetConfParams params;
    public DeviceIdFilter(NetConfParams _params) {
        this.params = _params;
    }

    @Override
    public boolean matchesProductKey(ScanDeviceInfo info) {
        if (params != null && !TextUtils.isEmpty(params.getDeviceId())) {
            String scanName = info.getProductScanName();
            if (scanName != null) {
                // A scan name that contains the deviceId and has a cached entry is accepted
                // whatever the filter's own product key is, and the info is changed in place.
                // Every other case falls back to PkSnFilter.
                if (scanName.startsWith(params.getDeviceId()) || scanName.contains(params.getDeviceId())) {
                    DeviceConfInfo2 devInfo = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(params.getPk());
                    if (devInfo != null) {
                        info.setDeviceInfo(devInfo);
                        return true;
                    }
                }
            }
        }
        return super.matchesProductKey(info);
    }


}
