/*
 * Converts to and from JSON with one shared, public, reassignable Gson; if the field is set to
 * null, both methods return null.
 */
package unnamed;

import com.google.gson.Gson;

public class JsonUtils {

    public static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson != null? gson.fromJson(json, type):null;
    }

    public static String toJson(Object obj){
        return gson != null? gson.toJson(obj):null;
    }

}
