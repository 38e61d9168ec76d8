/*
 * Adds query parameters to a URL from the device configuration cached for the product key: Wi-Fi
 * mode, connection channel and theme color. Without params or a cached configuration the URL comes
 * back unchanged.
 */
package com.q360.lannonex.api.logic.guide;

import android.text.TextUtils;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.StyleFormat;
import com.q360.lannonex.R;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;

import java.util.HashMap;
import java.util.Map;

import app.services.ServiceHub;
import util2.LannoNexUtils;

public class UrlParamDecorator implements UrlDecorator {

    //为内部调用方构造参数
    private String userSelConnectionMode;

    public UrlParamDecorator(String userSelConnectionMode) {
        this.userSelConnectionMode = userSelConnectionMode;
    }

    @Override
    public String decorate(String url, NetConfParams netParam) {
        if (netParam == null) {
            return url;
        }
        DeviceConfInfo2 deviceInfo = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(netParam.getPk());
        if (deviceInfo == null) {
            return url;
        }
        Map<String, String> params = new HashMap<>();
        SupportMode mode = netParam.getMode();
        //没有设置的 则使用默认的
        if (mode == null) {
            // If the default mode is also null, wifi_method is left out.
            mode = ConfModeUtils.getDefaultMode(deviceInfo);
        }
        if (mode != null) {
            params.put("wifi_method", "" + mode.getMode());
        }

        String conn = deviceInfo.getConnect_method();
        //双模设备按用户选择的入口确定连接通道
        if (!TextUtils.isEmpty(userSelConnectionMode) && TextUtils.equals(conn, ConnectMode.WiFi_Ethernet.getDesc())) {
            if (TextUtils.equals(userSelConnectionMode, "action_connect_device")) {
                //为内部调用方构造参数 通过WIFI方式接入
                conn = ConnectMode.WiFi.getDesc();
            } else if (TextUtils.equals(userSelConnectionMode, "action_active_device")) {
                //为内部调用方构造参数 通过以太网连接
                conn = ConnectMode.Ethernet.getDesc();
            }
        }
        params.put("connect", conn);
        StyleFormat styleFormat = ServiceHub.getDeviceService().getStyleFormat();
        int color = styleFormat != null ? styleFormat.getColor() :
                LannoNexUtils.getColorRes(R.color.fc_common_h5_help_color);//H5帮助页主题色
        String colorStr = Integer.toHexString(color);
        // toHexString drops leading zeros, so 0xFF1A2B3C gives "ff1a2b3c", sent as "1a2b3c"
        // without alpha, while a shorter string sends "".
        params.put("color", colorStr.length() == 8 ? colorStr.substring(2) : "");

        return UrlParamDecorator.appendParams(url, params);
    }

    public static String appendParams(String urlPrefix, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(urlPrefix);
        boolean containsQuestionChar = urlPrefix.contains("?");
        boolean urlEndQuestion = urlPrefix.endsWith("?");
        // A URL with a query that does not end in "?" gets "&" first, so "h?a=1" becomes
        // "h?a=1&k=v&".
        if (containsQuestionChar && !urlEndQuestion) {
            sb.append("&");
        }
        if (params != null) {
            // Every pair ends with "&"; HashMap gives no order.
            for (Map.Entry<String, String> en : params.entrySet()) {
                sb.append(en.getKey()).append("=").append(en.getValue()).append("&");
            }
        }
        return sb.toString();
    }
}
