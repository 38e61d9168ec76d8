/*
 * Decides whether offline OTA and log upload are enabled for one device. Each check scans the SDK
 * config's feature services for an entry whose pk equals the device's product key, and the first
 * match decides the result from its own flag. When nothing matches, or the list is null or empty,
 * the device's own upload flag decides, and only the value 1 counts as enabled. A null device
 * gives false. SdkInitializer.sConfig must be set before either check runs, because it is read
 * without a null check.
 */
package com.q360.lannonex.api.logic.device;

import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.ServiceInfo;

public class DeviceFeatureChecker {
    private DeviceConfInfo2 deviceInfo;

    public DeviceFeatureChecker(DeviceConfInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isOfflineOtaEnabled() {
        boolean result = false;
        if (deviceInfo != null) {
            boolean isMatchService = false;
            if(SdkInitializer.sConfig.getFeatureServices() != null && !SdkInitializer.sConfig.getFeatureServices().isEmpty()) {
                for(ServiceInfo info:SdkInitializer.sConfig.getFeatureServices()) {
                    // Null entries and entries with another pk are skipped. TextUtils.equals
                    // treats two nulls as equal, so a null pk matches a null product key.
                    if(info != null && TextUtils.equals(info.pk, deviceInfo.getProduct_key())) {
                        isMatchService = true;
                        result = info.isOfflineOTA;
                        break;
                    }
                }

                if(!isMatchService) {
                    result = deviceInfo.getUpload_ota_flag() == 1;
                }
            } else {
                result = deviceInfo.getUpload_ota_flag() == 1;
            }
        }
        return result;
    }

    public boolean isUploadLogEnabled() {
        boolean result = false;
        if (deviceInfo != null) {
            boolean isMatchService = false;
            if(SdkInitializer.sConfig.getFeatureServices() != null && !SdkInitializer.sConfig.getFeatureServices().isEmpty()) {
                for(ServiceInfo info:SdkInitializer.sConfig.getFeatureServices()) {
                    if(info != null && TextUtils.equals(info.pk, deviceInfo.getProduct_key())) {
                        isMatchService = true;
                        result = info.isUploadLog;
                        break;
                    }
                }

                // Same fallback as the OTA check: for example, upload_log_flag 0 or 2 gives false.
                if(!isMatchService) {
                    result = deviceInfo.getUpload_log_flag() == 1;
                }
            } else {
                result = deviceInfo.getUpload_log_flag() == 1;
            }
        }
        return result;
    }
}
