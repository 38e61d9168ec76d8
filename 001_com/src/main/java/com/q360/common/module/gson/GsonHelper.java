/*
 * Converts objects to and from JSON through one shared instance, which the nested holder class
 * creates on the first getInstance call. Failures never reach the caller: fromJson returns null
 * for bad input or a null argument, and toJson returns an empty string.
 */
package com.q360.common.module.gson;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

@Keep
public class GsonHelper {
    private Gson getGson() {
        // A new Gson is built on every call. It has HTML escaping off and lenient parsing, and it
        // uses the JsonTypeAdapters entries for String, Integer and any List type.
        return new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(String.class, JsonTypeAdapters.STRING_ADAPTER).registerTypeAdapter(Integer.class, JsonTypeAdapters.NUMBER_ADAPTER).registerTypeHierarchyAdapter(List.class, JsonTypeAdapters.LIST_DESERIALIZER).setLenient().create();
    }

    private GsonHelper() {
    }

    private static class SingletonHolder {
        private static final GsonHelper INSTANCE = new GsonHelper();
    }

    public static GsonHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public <T> T fromJson(String json, Type classOfT) {
        if (json == null || classOfT == null) {
            return null;
        }
        try {
            return this.getGson().fromJson(json, classOfT);
        } catch (Exception ignored) {
            return null;
        }
    }

    public String toJson(Object obj) {
        try {
            return this.getGson().toJson(obj);
        } catch (Exception ignored) {
            return "";
        }
    }
}
