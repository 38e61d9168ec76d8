/*
 * Holds a decoded host push: an integer type code and its raw JSON data, which getData converts to
 * a class the caller picks once the type is known.
 */
package com.qihoo.smarthome.app.push;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class PushData {

    public int type;

    public JsonElement data;

    /**
     * 获取对应的类型
     *
     * @param dataType
     * @param <T>
     * @return 获取对应的解析数据
     */
    public <T> T getData(Class<T> dataType) {
        // A null data element or a parse failure gives null, so callers check the result before
        // use.
        try {
            Gson gson = new Gson();
            return gson.fromJson(data, dataType);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "PushData{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
