/*
 * Wraps one shared Gson instance to convert JSON to objects and back, plus a helper that merges a
 * server envelope's status fields into a Head subclass.
 */
package com.qihoo.smarthome.app.okhttputils.utils;

import com.google.gson.Gson;
import com.qihoo.smarthome.app.features.messagebox.entity.Head;
import com.qihoo.smarthome.app.okhttputils.main.HttpResult;

public class JSONUtils {

    public static Gson gson = new Gson();
    
    /**
     * When the envelope's data field is present, its text is parsed as the target type and the
     * envelope's errorCode, errorMsg and statusCode are copied onto it; otherwise the whole string
     * is parsed as the target type. Any exception gives null.
     */
    public static <T extends Head> T jsonToBeanFromHttp(Class<T> type, String json) {
        try {
            HttpResult httpResult = gson.fromJson(json, HttpResult.class);
            Head head = null;
            if (httpResult.data != null){
                head = jsonToBean(type, httpResult.data.toString());
                head.setErrorCode(httpResult.errorCode);
                head.setErrorMsg(httpResult.errorMsg);
                head.setStatusCode(httpResult.statusCode);
            } else {
                //当前json串中的data字段为空时，什么也拿不到的，所以要自己解析一下
                head = gson.fromJson(json, type);
            }
            return (T)head;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null instead of throwing when Gson cannot parse the text.
     */
    public static <T> T jsonToBean(Class<T> type, String json) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> String toJson(T object) {
        return gson.toJson(object);
    }
}
