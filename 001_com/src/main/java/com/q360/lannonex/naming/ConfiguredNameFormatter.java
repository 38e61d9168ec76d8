/*
 * Resolver that builds prefix-name-xxxx strings. It takes the prefix from the set DeviceConfInfo2
 * when that is non-empty, otherwise from SdkInitializer.sConfig's smart prefix, otherwise a fixed
 * placeholder.
 */
package com.q360.lannonex.naming;

import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.lannonex.api.SdkInitializer;

/*
按配置前缀生成设备名，格式：${prefix}-${name}-xxxx
 */
public class ConfiguredNameFormatter implements ScanNameResolver {
    private DeviceConfInfo2 config;

    @Override
    public String formatName(String scanName) {
        String prefix = null;
        if (config != null && !TextUtils.isEmpty(config.getPrefix())) {
            prefix = config.getPrefix();
        } else if (SdkInitializer.sConfig.getSmartPrefix() != null) {
            prefix = SdkInitializer.sConfig.getSmartPrefix();
        }
        // For example, prefix AB and scan name C1 give AB-C1-xxxx; an empty scan name is replaced
        // by a placeholder.
        return String.format("%s-%s-xxxx", TextUtils.isEmpty(prefix) ? "FCxx" : prefix, TextUtils.isEmpty(scanName) ?
                "xxxxxxxxxxxx" : scanName);
    }

    public void setConfig(DeviceConfInfo2 config) {
        this.config = config;
    }
}
