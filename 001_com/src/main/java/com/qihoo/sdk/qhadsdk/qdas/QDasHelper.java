/*
 * Sends splash-ad statistics through QHStatAgent. preview, skip and click each send an event
 * tagged with the app key under Const.QDAS.business_key, and error forwards a message with a fixed
 * SDK label.
 */
package com.qihoo.sdk.qhadsdk.qdas;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.sdk.qhadsdk.Const;
import com.qihoo.sdk.qhadsdk.QHAdSdk;

import java.util.HashMap;

public class QDasHelper {
    private static final String EVENT_SPALSH_CLICK = "splash_event_click";
    public static final String EVENT_SPLASH_PREVIEW = "splash_event_pv";
    public static final String EVENT_SPLASH_SKIP = "splash_event_skip";

    // 广告展示
    public static void preview() {
        // Reads QHAdSdk.qHAdConfig on every call, so the config must be set before any of these
        // three event methods run.
        final HashMap<String, String> map = new HashMap<>();
        map.put(Const.QDAS.business_key, QHAdSdk.qHAdConfig.getAppKey());
        QHStatAgent.onEvent(QHAdSdk.contextOfAdSdk, EVENT_SPLASH_PREVIEW, map);
    }

    // 跳过广告
    public static void skip() {
        final HashMap<String, String> map = new HashMap<>();
        map.put(Const.QDAS.business_key, QHAdSdk.qHAdConfig.getAppKey());
        QHStatAgent.onEvent(QHAdSdk.contextOfAdSdk, EVENT_SPLASH_SKIP, map);
    }

    // 广告点击
    public static void click() {
        final HashMap<String, String> map = new HashMap<>();
        map.put(Const.QDAS.business_key, QHAdSdk.qHAdConfig.getAppKey());
        QHStatAgent.onEvent(QHAdSdk.contextOfAdSdk, EVENT_SPALSH_CLICK, map);
    }

    // 上报错误
    public static void error(String msg) {
        // Unlike the events, this needs only the SDK context, not the config.
        QHStatAgent.onError(QHAdSdk.contextOfAdSdk, msg, "QHAdSdk-Android");
    }


}
