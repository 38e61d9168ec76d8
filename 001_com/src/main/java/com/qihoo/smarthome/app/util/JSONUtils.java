package com.qihoo.smarthome.app.util;

/**
 * JSON 与对象互转，共用 {@link com.qihoo.smarthome.app.okhttputils.utils.JSONUtils#gson}
 */
public class JSONUtils {

    public static final com.google.gson.Gson gson = com.qihoo.smarthome.app.okhttputils.utils.JSONUtils.gson;

    /**
     * 解析失败时返回 null
     */
    public static <T> T fromJson(Class<T> type, String json) {
        return com.qihoo.smarthome.app.okhttputils.utils.JSONUtils.jsonToBean(type, json);
    }

    /**
     * A part of a reply already parsed as JSON; null when it is absent or does not fit the type.
     */
    public static <T> T fromJson(Class<T> type, com.google.gson.JsonElement json) {
        return json == null || json.isJsonNull() ? null : fromJson(type, json.toString());
    }

    public static String toJson(Object object) {
        return com.qihoo.smarthome.app.okhttputils.utils.JSONUtils.toJson(object);
    }
}
