package com.qihoo.smarthome.app.util;

/**
 * JSON 与对象互转，共用 {@link com.qihoo.smarthome.app.okhttputils.utils.JSONUtils#gson}
 */
public class JSONUtils {

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(Class<T> type, String json) {
        return com.qihoo.smarthome.app.okhttputils.utils.JSONUtils.jsonToBean(type, json);
    }

    public static String toJson(Object object) {
        return com.qihoo.smarthome.app.okhttputils.utils.JSONUtils.toJson(object);
    }
}
