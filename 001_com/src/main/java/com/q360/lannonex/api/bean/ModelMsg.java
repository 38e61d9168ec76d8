/*
 * Message object with an int id, an untyped data field and a per-instance string-keyed map; obtain
 * constructs a new instance on every call, with no pooling.
 */
package com.q360.lannonex.api.bean;

import java.util.HashMap;
import java.util.Map;

public class ModelMsg {


    public Object data;
    public int id;
    public Map<String, Object> map = new HashMap<>();

    public static ModelMsg obtain() {
        return new ModelMsg();
    }


    public Object getValue(String key) {
        return map.get(key);
    }

    public void putValue(String key, Object value) {
        map.put(key, value);
    }


}
