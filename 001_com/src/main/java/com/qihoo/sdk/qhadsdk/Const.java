/*
 * Static string settings for QDAS reporting: an app key and a business key name.
 */
package com.qihoo.sdk.qhadsdk;

public class Const {
    /**
     * 业务对应的AppKey
     */
    public static String QDAS_APPKEY = "YOUR_QDAS_APPKEY";

    /**
     * 日志统计上报相关
     */
    public static class QDAS {
        public static String business_key = "business_appkey";
    }
}
