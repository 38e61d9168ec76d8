/*
 * Method exposed to WebView JavaScript. callNative parses a JSON string into FCJSData with Gson
 * and forwards it to ServiceHub.configStore with code 8 only when its method is connectDeviceByPk.
 * Any other method, or a null parse result, is only logged.
 */
package com.q360.lannonex.jsbridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.gson.GsonHelper;
import com.q360.lannonex.api.bean.FCJSData;

import java.lang.reflect.Type;

import lannonex.LannoNexLogger;

import app.services.ServiceHub;

public class NativeJsBridge {

    @JavascriptInterface
    public void callNative(String fcReadyMsg) {
        LannoNexLogger.info("FcJsBridge Call Native json:" + fcReadyMsg);
        Type type = new TypeToken<FCJSData>() {
        }.getType();
        FCJSData data = GsonHelper.getInstance().fromJson(fcReadyMsg, type);
        if (data != null) {
            if (TextUtils.equals(data.method, "connectDeviceByPk")) {
                ServiceHub.configStore.post(8, data);
            }
        }
    }
}
