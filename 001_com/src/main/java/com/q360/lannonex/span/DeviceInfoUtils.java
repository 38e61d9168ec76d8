/*
 * Builds a device identifier once and caches it in private shared preferences so later calls
 * return the same value, and formats Build fields into one descriptive string. getDeviceId relies
 * on getAndroidId and getSerialNumber, each of which returns an empty string instead of throwing
 * when its lookup fails. If both are empty, a random UUID stands in before hashing.
 */
package com.q360.lannonex.span;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

import util2.Md5Utils;

public class DeviceInfoUtils {
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("82CFE0C35829BE9D67E08925EC816654", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("item1", "");
        // A cached value always wins, so the id only changes if this preference entry is cleared.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String androidId = getAndroidId(context);
        String serialNumber = getSerialNumber();
        StringBuffer sb = new StringBuffer();
        sb.append(androidId);
        sb.append(serialNumber);
        // Only when both parts come back as empty strings does a random UUID, with its dashes
        // removed, stand in, so the hash input is never empty.
        if (sb.length() == 0) {
            sb.append(UUID.randomUUID().toString().replace("-", ""));
        }
        deviceId = Md5Utils.md5(sb.toString());

        // commit writes synchronously before returning, so the stored id is persisted before the
        // caller receives it.
        sharedPreferences.edit().putString("item1", deviceId).commit();

        return deviceId;
    }

    public static String buildDeviceInfoString() {
        final StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("Product: ").append(Build.PRODUCT);
        deviceInfo.append(", CPU_ABI: ").append(Build.CPU_ABI);
        deviceInfo.append(", TAGS: ").append(Build.TAGS);
        deviceInfo.append(", VERSION_CODES.BASE: ").append(Build.VERSION_CODES.BASE);
        deviceInfo.append(", MODEL: ").append(Build.MODEL);
        deviceInfo.append(", SDK: ").append(Build.VERSION.SDK_INT);
        deviceInfo.append(", VERSION.RELEASE: ").append(Build.VERSION.RELEASE);
        deviceInfo.append(", DEVICE: ").append(Build.DEVICE);
        deviceInfo.append(", DISPLAY: ").append(Build.DISPLAY);
        deviceInfo.append(", BRAND: ").append(Build.BRAND);
        deviceInfo.append(", BOARD: ").append(Build.BOARD);
        deviceInfo.append(", FINGERPRINT: ").append(Build.FINGERPRINT);
        deviceInfo.append(", ID: ").append(Build.ID);
        deviceInfo.append(", MANUFACTURER: ").append(Build.MANUFACTURER);
        deviceInfo.append(", USER: ").append(Build.USER);
        return deviceInfo.toString();
    }

    public static String getSerialNumber() {
        String serial = "";
        try {
            // SystemProperties is reached by reflection, and any exception leaves serial as the
            // empty string.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            serial = (String) get.invoke(systemProperties, "ro.serialno");
        } catch (Exception e) {
        }

        return serial;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Throwable e) {
        }
        return androidId;
    }
}
