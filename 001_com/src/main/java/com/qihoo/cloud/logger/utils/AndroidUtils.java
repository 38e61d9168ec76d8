/*
 * Static helpers that read device and app identifiers and build random UUID strings. getDeviceM2
 * joins the IMEI, Android ID and serial into one hashed id and caches it in private
 * SharedPreferences. Once a non-empty value is cached, later calls return it without reading the
 * device again.
 */
package com.qihoo.cloud.logger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Info. utils
 */
@Keep
public class AndroidUtils {

    public static String getPhoneImei(Context context) {
        return "";
    }

    public static String getDeviceSerial() {
        String serial = "";
        // ro.serialno is read by reflection on the SystemProperties class; any failure in lookup
        // or invocation leaves serial at its empty default.
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            serial = (String) get.invoke(systemProperties, "ro.serialno");
        } catch (Exception ignored) {

        }
        return serial;
    }

    public static String getAndroidId(Context context) {
        try{
            return Settings.System.getString(
                    context.getContentResolver(),Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
        }
        return "";
    }


    public static String getPackageName(Context context)  {
        return context.getPackageName();
    }

    public static String getUniqueId() {
         return UUID.randomUUID().toString();
    } 

    public static String getReqId()  {
        return UUID.randomUUID().toString();
    }

    public static String getDeviceM2(Context context)  {
        //本地缓存处理
        SharedPreferences sp = context.getSharedPreferences("82CFE0C35829BE9D67E08925EC816654", Context.MODE_PRIVATE);
        String deviceM2 = sp.getString("item1","");
        if (!TextUtils.isEmpty(deviceM2)) {
            return deviceM2;
        }

        String imei = getPhoneImei(context);
        String androidId = getAndroidId(context);
        String serialNo = getDeviceSerial();
        // The parts are concatenated in this fixed order with no separator, and a reader that
        // fails contributes an empty part. Changing the order or any reader changes the id for
        // devices with nothing cached yet.
        StringBuffer buffer = new StringBuffer("");

        buffer.append(imei);
        buffer.append(androidId);
        buffer.append(serialNo);
        String m2 = HashUtils.hash(buffer.toString());

        sp.edit().putString("item1",m2).commit();

        return HashUtils.hash(buffer.toString());
    }

}
