/*
 * Static helpers that convert objects to JSON and back through one shared Gson created in the
 * static initializer. Each helper returns null instead of converting if the public gson field has
 * been set to null. jsonToList uses its own Gson and parses array elements one at a time.
 */
package com.qihoo.sdk.qhadsdk.util;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public class GsonUtils {
    public static Gson gson = null;

    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    /**
     * A null object serializes to the JSON text null.
     */
    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * Gson returns null for null or empty json input, and throws JsonSyntaxException for malformed
     * text.
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(json, cls);
        }
        return t;
    }

    /**
     * The list type is built from cls at runtime, so elements are parsed as cls.
     */
    public static <T> List<T> GsonToList(String gsonString, Class<T> cls) {
        List<T> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        return list;
    }

    /**
     * T is a type variable here, so the TypeToken carries no real class. Gson then builds default
     * values: numbers become Double and nested objects become LinkedTreeMap.
     */
    public static <T> List<Map<String, T>> GsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString, new TypeToken<List<Map<String, T>>>() {
            }.getType());
        }
        return list;
    }

    /**
     * As with GsonToListMaps, T is not known at runtime, so values come back as Gson's default
     * types, for example 1 as 1.0.
     */
    public static <T> Map<String, T> GsonToMaps(String gsonString) {
        Map<String, T> map = null;
        if (gson != null) {
            map = gson.fromJson(gsonString, new TypeToken<Map<String, T>>() {
            }.getType());
        }
        return map;
    }

    /**
     * json字符串转成list
     *
     * @param json  json字符串
     * @param cls   需要返回的类型
     * @param <T>   可以为任意类型
     * @return List<T>  指定类型的集合
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        // Parses each element separately with cls; non-array input throws IllegalStateException.
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (final JsonElement elem : array) {
            list.add(gson.fromJson(elem, cls));
        }
        return list;
    }
}
