/*
 * Reads the integer mode codes in a DeviceConfInfo2's wifi_config method list and maps them onto
 * SupportMode constants. parseSupportModes converts the whole list and getModeAt converts one
 * position. getDefaultMode takes position 0, and findModeIndex and isPrimaryMode build on these
 * two. The isBle, isWiFi and isMobileNetwork helpers compare a connect-method string with
 * ConnectMode descriptions. getModeAt uses isBle so that a device whose connect method is BLE
 * always reports BLE, whatever the list holds.
 */
package com.q360.lannonex.api.model;

import android.text.TextUtils;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;

import lannonex.LannoNexLogger;

public class ConfModeUtils {

    /**
     * 配网模式列表是否包含某种模式
     *
     * @return 模式索引，如果没找到返回-1
     */
    public static int findModeIndex(
            DeviceConfInfo2 confInfo,
            SupportMode mode) {
        // A null mode or confInfo yields 0 before any lookup; otherwise the result stays -1 unless
        // some parsed entry equals mode.
        int index = -1;
        if (mode == null
                || confInfo == null) {
            return 0;
        }

        SupportMode[] modes = parseSupportModes(confInfo);
        if (modes != null) {
            for (int i = 0; i < modes.length; i++) {
                // The loop breaks on the first match, so a duplicated mode reports its earliest
                // position; e.g. codes for [AP, BLE, AP] with mode AP give 0.
                if (modes[i] == mode) {
                    index = i;
                    break;
                }
            }
        }

        // A missing method list and a mode absent from the list both end here, logging the whole
        // confInfo and returning -1.
        if (index == -1) {
            LannoNexLogger.error("查找配置文件的数据 未找到对应的配网模式 mode：" + mode
                    + " confInfo:" + confInfo.toString());
        }

        return index;
    }

    /**
     * True only when the parsed list has at least two entries and mode equals getDefaultMode's
     * result, which is BLE for BLE-connected devices; a one-mode list always answers false.
     */
    public static boolean isPrimaryMode(DeviceConfInfo2 confInfo, SupportMode mode) {
        SupportMode[] modes = parseSupportModes(confInfo);
        if (modes != null
                && modes.length > 1) {
            SupportMode defaultMode = getDefaultMode(confInfo);
            return defaultMode == mode;
        }
        return false;
    }

    /**
     * Returns null when any link of the confInfo, extra, wifi_config, method chain is missing; an
     * empty method list gives an empty array.
     */
    public static SupportMode[] parseSupportModes(DeviceConfInfo2 confInfo) {
        if (confInfo == null
                || confInfo.getExtra() == null
                || confInfo.getExtra().getWifi_config() == null
                || confInfo.getExtra().getWifi_config().getMethod() == null) {
            return null;
        }

        SupportMode[] modes = new SupportMode[confInfo.getExtra().getWifi_config().getMethod().size()];
        for (int i = 0; i < modes.length; i++) {
            int value = confInfo.getExtra().getWifi_config().getMethod().get(i);
            // A code matching none of the five modes leaves that slot null, so the array keeps the
            // list's length and positions.
            if (value == SupportMode.BLE.getMode()) {
                modes[i] = SupportMode.BLE;
            } else if (value == SupportMode.AP.getMode()) {
                modes[i] = SupportMode.AP;
            } else if (value == SupportMode.BLE_AP.getMode()) {
                modes[i] = SupportMode.BLE_AP;
            } else if (value == SupportMode.QR_CODE_RECEIVE.getMode()) {
                modes[i] = SupportMode.QR_CODE_RECEIVE;
            } else if (value == SupportMode.SOUND_RECEIVE.getMode()) {
                modes[i] = SupportMode.SOUND_RECEIVE;
            }
        }
        return modes;
    }

    public static SupportMode getDefaultMode(DeviceConfInfo2 confInfo) {
        return getModeAt(confInfo, 0);
    }

    /**
     * confInfo must be non-null, since its connect method is read before any other check; an index
     * at or beyond the list size and an unknown code both return null.
     */
    public static SupportMode getModeAt(DeviceConfInfo2 confInfo, int index) {
        // a BLE connect method always uses the BLE mode
        if (isBle(confInfo.getConnect_method())) {
            return SupportMode.BLE;
        }
        if (confInfo.getExtra() == null
                || confInfo.getExtra().getWifi_config() == null
                || confInfo.getExtra().getWifi_config().getMethod() == null
                || index >= confInfo.getExtra().getWifi_config().getMethod().size()) {
            return null;
        }

        int value = confInfo.getExtra().getWifi_config().getMethod().get(index);
        if (value == SupportMode.BLE.getMode()) {
            return SupportMode.BLE;
        } else if (value == SupportMode.AP.getMode()) {
            return SupportMode.AP;
        } else if (value == SupportMode.QR_CODE_RECEIVE.getMode()) {
            return SupportMode.QR_CODE_RECEIVE;
        } else if (value == SupportMode.SOUND_RECEIVE.getMode()) {
            return SupportMode.SOUND_RECEIVE;
        } else if (value == SupportMode.BLE_AP.getMode()) {
            return SupportMode.BLE_AP;
        }
        return null;
    }

    /**
     * A null mode gives false; otherwise the result is a case-sensitive TextUtils.equals match
     * against the ConnectMode description, and isBle and isWiFi follow the same rule.
     */
    public static boolean isMobileNetwork(String mode) {
        boolean ret = false;
        if (mode != null) {
            ret = TextUtils.equals(mode, ConnectMode.MobileNetwork.getDesc());
        }
        return ret;
    }

    public static boolean isBle(String mode) {
        boolean ret = false;
        if (mode != null) {
            ret = TextUtils.equals(mode, ConnectMode.Ble.getDesc());
        }
        return ret;
    }

    public static boolean isWiFi(String mode) {
        boolean ret = false;
        if (mode != null) {
            ret = TextUtils.equals(mode, ConnectMode.WiFi.getDesc());
        }
        return ret;
    }

}
