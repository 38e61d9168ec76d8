/*
 * Resolves request values from a QHAdConfig, falling back to device values when a config field is
 * empty.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdSdk;

/**
 * 处理配置默认值的工具类
 */
public class ConfigDefaults {

    /**
     * 获取应用ID
     *
     * @param config 广告配置
     * @return 应用ID
     */
    public static String resolveApplicationId(QHAdConfig config) {
        String appId = "";
        // A null config yields an empty app id with no device fallback, unlike the other
        // resolvers.
        if (config != null) {
            appId = config.getApplicationId();
            if (TextUtils.isEmpty(appId)) {
                appId = DeviceInfo2.getPackageName(QHAdSdk.contextOfAdSdk);
            }
        }
        return appId;
    }

    /**
     * 获取应用版本号
     *
     * @param config 广告配置
     * @return 应用版本号
     */
    public static String resolveAppVersion(QHAdConfig config) {
        // A null config takes the fixed default, which is non-empty, so the device lookup runs
        // only for a present config with an empty field. Version, country, language and timezone
        // all follow this pattern.
        String version = config != null ? config.getAppVersion() : "0.0.0";
        if (TextUtils.isEmpty(version)) {
            version = DeviceInfo2.getVersionName(QHAdSdk.contextOfAdSdk);
        }
        return version;
    }

    /**
     * 获取国家代码
     *
     * @param config 广告配置
     * @return 国家代码
     */
    public static String resolveCountry(QHAdConfig config) {
        String country = config != null ? config.getCountry() : "cn";
        if (TextUtils.isEmpty(country)) {
            // Only the device value is lowercased: a configured "CN" is returned as is, while a
            // device country "CN" becomes "cn".
            country = DeviceInfo2.getCountry(QHAdSdk.contextOfAdSdk).toLowerCase();
        }
        return country;
    }

    /**
     * 获取语言代码
     *
     * @param config 广告配置
     * @return 语言代码
     */
    public static String resolveLanguage(QHAdConfig config) {
        String language = config != null ? config.getLanguage() : "zh-CN";
        if (TextUtils.isEmpty(language)) {
            // DeviceInfo2 returns "language-country", such as "zh-CN", or "" if the lookup fails.
            language = DeviceInfo2.getLanguage(QHAdSdk.contextOfAdSdk);
        }
        return language;
    }

    /**
     * 获取时区ID
     *
     * @param config 广告配置
     * @return 时区ID
     */
    public static String resolveTimezone(QHAdConfig config) {
        String timezone = config != null ? config.getTimezone() : "Asia/Shanghai";
        if (TextUtils.isEmpty(timezone)) {
            timezone = DeviceInfo2.getTimezoneId(QHAdSdk.contextOfAdSdk);
        }
        return timezone;
    }

}
