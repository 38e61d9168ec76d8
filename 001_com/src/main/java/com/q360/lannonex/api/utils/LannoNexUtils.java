/*
 * Unrelated static helpers for the connect flow. They open the H5 info page or another app, and
 * build LAN addresses from the current Wi-Fi IP. They also match scanned device names against
 * configurations held by FCNetFetchConfigure. Others check foreground state and the auto-scan
 * popup setting, or format scan display names.
 */
package com.q360.lannonex.api.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.naming.ScanNameFactory;
import com.q360.lannonex.naming.ScanNameResolver;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.PopWindowType;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.ui.FCH5Activity;
import com.q360.lannonex.ui.fragment.H5InfoFragment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import lannonex.LannoNexLogger;

import util2.CollectionUtils2;
import util2.FileUtils2;
import util2.UrlUtils;

import bootstrap.AppContextHolder;

/**
 * 工具类
 */
public class LannoNexUtils {
    //打开H5信息页面
    public static void openH5Page(Activity activity) {
        // The extras tell FCH5Activity which fragment to show and ask it to clear other
        // activities; CLEAR_TOP reuses an existing instance of it in the task.
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_clear_all_activity", true);
        bundle.putString("extra_fragment_name", H5InfoFragment.class.getName());
        Intent intent = new Intent(activity, FCH5Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 跳转到新的页面
     */
    public static void openOtherPage(Activity activity, DeviceConfInfo2 deviceConfInfo2) {
        if (deviceConfInfo2 != null && activity != null) {
            String packageName = "";
            try {
                // If the configured package is installed and non-empty, its launcher intent is
                // started; otherwise the configured URL is opened. Any exception along the way is
                // only logged.
                packageName = deviceConfInfo2.getAndroid_package();
                LannoNexLogger.info("\u8df3\u8f6c\u5176\u4ed6\u9875\u9762\u62a5\u9519 packageName\uff1a" + packageName);
                boolean isInstalled = FileUtils2.isAppInstalled(activity, packageName);
                if (isInstalled && !TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = activity.getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    activity.startActivity(intent);
                } else {
                    UrlUtils.openUrl(activity, deviceConfInfo2.getAndroid_url());
                }
            } catch (Exception e) {
                LannoNexLogger.error("\u8df3\u8f6c\u5176\u4ed6\u9875\u9762\u62a5\u9519\uff0c\u8bf7\u68c0\u67e5\u76ee\u6807\u8def\u5f84 packageName\uff1a" + packageName);
            }
        }
    }

    /**
     * 构造局域网访问的地址
     */
    public static String buildLocalUrl(Context context, String path) {
        String localIp = getLocalIp(context);
        return replaceLastSegment(context, localIp, path);
    }

    /**
     * 获取当前设备IP地址
     */
    public static String getLocalIp(Context context) {
        // Returns "" when the service is unavailable, Wi-Fi is off, or there is no connection
        // info.
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifimanager != null) {
            if (wifimanager.isWifiEnabled()) {
                WifiInfo wifiinfo = wifimanager.getConnectionInfo();
                if (wifiinfo == null) return "";
                int ipAddress = wifiinfo.getIpAddress();
                String localIp = intToIp(ipAddress);
                LannoNexLogger.debugWithTag("SocketConnect", "getLocalAddress localIp:" + localIp);
                return localIp;
            }
        }
        return "";
    }

    /**
     * 判断名字是否在设备名称列表中
     */
    public static boolean isProductInList(String productName) {
        // False for an empty or null pending list; otherwise an exact string match is required.
        List<String> productList = LannoNexApi.getInstance().getPendingDeviceList();
        return !CollectionUtils2.isEmpty(productList) && productList.contains(productName);
    }

    /**
     * 从配置列表中找到产品的配置信息
     */
    public static DeviceConfInfo2 findDeviceConfInfo(String productName) {
        DeviceConfInfo2 deviceConfInfo2 = null;
        if (!TextUtils.isEmpty(productName)) {
            Map<String, DeviceConfInfo2> dataMap = FCNetFetchConfigure.getInstance().getFcConfigureData();
            if (dataMap != null && !dataMap.isEmpty()) {
                // Only names accepted by ConnectHelper.isMatcher are searched. The first
                // configuration whose product key is contained in the name wins. Because map value
                // order is not defined, overlapping keys can match differently between runs.
                if (ConnectHelper.isMatcher(productName)) {
                    Collection<DeviceConfInfo2> listCollection = dataMap.values();
                    if (listCollection != null && listCollection.size() > 0) {
                        for (DeviceConfInfo2 deviceConfInfo : listCollection) {
                            if (productName.contains(deviceConfInfo.getProduct_key())) {
                                deviceConfInfo2 = deviceConfInfo;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return deviceConfInfo2;
    }

    /**
     * 获取设备名称拆分后的最后一节
     */
    public static String getLastNameSegment(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) return "";
        // Returns the last piece of the split name, e.g. pieces ["a","b","c"] give "c"; a null
        // split result gives "".
        String[] splitArray = ConnectHelper.splitScanDeviceName(deviceName);
        if (splitArray == null) {
            return "";
        }
        return splitArray[splitArray.length - 1];
    }

    /**
     * 获取应用是否不在前台
     */
    public static boolean isAppInBackground() {
        // True only when this app's own process is listed with an importance other than
        // foreground; if the process is not found, false is returned.
        boolean isContains = false;
        ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(AppContextHolder.getContext().getPackageName())) {
                int importance = appProcess.importance;
                if (importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isContains = true;
                    // importance=100代表在前台
                } else {
                    isContains = false;
                }
                break;
            }
        }
        return isContains;
    }

    /**
     * 修复页面的宽高方向
     */
    public static boolean fixOrientation(Activity activity) {
        try {
            // Reaches the private Activity field mActivityInfo by reflection and resets the
            // requested orientation to unspecified. Any reflection failure returns false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Popups are allowed when no listener is registered or its type is NONE or ALLOW; any other
     * type suppresses them.
     */
    public static boolean isAutoScanPopAllowed() {
        boolean isPopup = true;
        if (LannoNexApi.getInstance().getAutoScanConnectListener() != null) {
            PopWindowType popWindowType = LannoNexApi.getInstance().getAutoScanConnectListener().getPopWindowType();
            if (popWindowType != PopWindowType.NONE && popWindowType != PopWindowType.ALLOW) {
                isPopup = false;
            }
        }
        return isPopup;
    }

    /**
     * 最后一个点后面的内容换成另外的内容
     */
    public static String replaceLastSegment(Context context, String localIp, String lastContent) {
        //替换IP的最后段落
        int index = -1;
        if (!TextUtils.isEmpty(localIp)) {
            index = localIp.lastIndexOf(".");
        }
        String mLocalLinkIp = "";
        if (index != -1) {
            int startIndex = index + 1;
            String prefixIp = localIp.substring(0, startIndex);
            mLocalLinkIp = prefixIp + lastContent;
        }
        return mLocalLinkIp;
    }

    /**
     * 获取设备扫描名称
     */
    public static String getScanDisplayName(ScanDeviceInfo scanDeviceInfo, boolean isUseLocalScanName) {
        // Returns "" when the factory provides no resolver for this device.
        ScanNameResolver scanNameResolver = ScanNameFactory.create(scanDeviceInfo, isUseLocalScanName);
        return scanNameResolver == null ? "" : scanNameResolver.formatName(scanDeviceInfo.getProductScanName());
    }

    public static String intToIp(int ipAddress) {
        String last1 = String.valueOf(ipAddress & 255);
        String last2 = String.valueOf(ipAddress >> 8 & 255);
        String last3 = String.valueOf(ipAddress >> 16 & 255);
        String first = String.valueOf(ipAddress >> 24 & 255);
        return last1 + "." + last2 + "." + last3 + "." + first;
    }
}
