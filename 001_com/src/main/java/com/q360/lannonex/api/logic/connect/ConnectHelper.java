/*
 * Static helpers for device Wi-Fi provisioning. createFcConnectDirective turns the credentials, a
 * token and the region data in AppHolder's connect config into an FCSendNetInfo. getTimeZone and
 * getDeviceTimeZoneIndex supply its time-zone index. The remaining helpers match scanned BLE names
 * against the scan matchers in SdkInitializer.sConfig, compare a device code with the user's
 * region, or split a scanned name.
 */
package com.q360.lannonex.api.logic.connect;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.FCParameter;
import com.q360.lannonex.api.bean.RegionInfo;
import com.q360.lannonex.api.logic.scan.IScanMatcher;
import com.qihoo.ble.scan.data.BleDevice;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lannonex.LannoNexLogger;

import connect.config.AppHolder;

import util2.CollectionUtils2;

@Keep
public class ConnectHelper {
    /**
     * Returns null when AppHolder has no connect config or the config has no parameter, so callers
     * must check the result. Token, SSID, password and mode are always set. Region, ports, extra
     * data and time zone are set only when the parameter carries RegionInfo.
     */
    public static FCSendNetInfo createFcConnectDirective(String ssid, String pwd, String token, int relayControlState) {
        if (AppHolder.getInstance().getConnectConfig() == null || AppHolder.getInstance().getConnectConfig().getParameter() == null) {
            return null;
        }
        FCParameter parameter = AppHolder.getInstance().getConnectConfig().getParameter();
        FCSendNetInfo log = new FCSendNetInfo();
        log.setCode(token);
        log.setWifi_ssid(ssid);
        log.setWifi_psk(pwd);
        log.setMode(relayControlState);
        if(parameter.getRegionInfo() != null){
            log.setRegion(parameter.getRegionInfo().getRegion());
            log.setFc_port(parameter.getRegionInfo().getFc_port());
            log.setIot_port(parameter.getRegionInfo().getIot_port());
            log.setIot_tls_port(parameter.getRegionInfo().getIot_tls_port());
            log.setExtra(parameter.getExt());
            log.setTimeZone(getDeviceTimeZoneIndex(getTimeZone()));
        }
        LannoNexLogger.debug("init-ConnectHelper mFCSendNetInfo：" + log.toString());
        return log;
    }

    /**
     * True only for a non-null device with a non-empty name that isMatcher accepts.
     */
    public static boolean fcBleExcludeDevice(BleDevice bleDevice) {
        if(bleDevice != null && !TextUtils.isEmpty(bleDevice.getName())){
            return isMatcher(bleDevice.getName());
        } else {
            return false;
        }
    }

    /**
     * Converts Calendar.ZONE_OFFSET from milliseconds to whole hours, without daylight saving.
     * Integer division truncates, so +5:30 (19,800,000 ms) yields 5.
     */
    public static int getTimeZone() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        return calendar.get(Calendar.ZONE_OFFSET )/60/60/1000;
    }

    public static boolean isDeviceRegionEqUserRegion(String code) {
        if (code == null) {
            return false;
        }
        RegionInfo log = AppHolder.getInstance().getRegionInfo();
        // The code must start with the upper-cased user region: with region "ab", "AB12" matches
        // but "ab12" does not.
        if (log != null && !TextUtils.isEmpty(log.getRegion()) && code.startsWith(log.getRegion().toUpperCase())) {
            return true;
        }
        return false;
    }

    /**
     * Stops at the first matcher that accepts the name. An empty name, or a list that
     * CollectionUtils2 reports empty, gives false.
     */
    public static boolean isMatcher(String  scanDevice){
        if (!TextUtils.isEmpty(scanDevice)) {
            List<IScanMatcher> filter = SdkInitializer.sConfig.getScanMatchers();
            if (!CollectionUtils2.isEmpty(filter)) {
                for (int i = 0; i < filter.size(); i++) {
                    if (filter.get(i).matcher(scanDevice)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static String[] splitScanDeviceName(String scanDevice) {
        if (!TextUtils.isEmpty(scanDevice)) {
            // String.split drops trailing empty parts, so "A-B-C" is returned as three parts while
            // "A-B" and "A-B-" give null.
            String[] BTNames = scanDevice.split("-");
            if (BTNames != null && BTNames.length >= 3) {
                return BTNames;
            }
        }
        return null;
    }

    public static int getDeviceTimeZoneIndex(int timeZone){
        // Positive hour offsets pass through. Zero and negative ones wrap to 24 minus the
        // magnitude, so -5 becomes 19 and 0 becomes 24.
        return timeZone > 0 ? timeZone : 24 - Math.abs(timeZone);
    }
}
