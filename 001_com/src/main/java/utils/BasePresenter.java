package utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON parsing for the server-time requests; a body that does not parse gives null.
 */
public class BasePresenter {
    private static Gson gson;

    public static class Initializer {
        public static synchronized void init() {
            if (gson == null) {
                gson = new Gson();
            }
        }
    }

    public static <T> T fromJson(String json, Type type) {
        Initializer.init();
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
