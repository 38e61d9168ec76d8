/*
 * Static map of callback results deferred while the app is hung up, keyed by action tag; saving
 * under an existing tag replaces the earlier result, so at most one result per tag is kept.
 */
package com.qihoo.sdk.qhadsdk.core;

import java.util.HashMap;

/**
 * 缓存APP挂起的时候产生的回调
 */
public class HangUpTask {
    static HashMap<String, Object> hangupTaskMap = new HashMap<>();

    public static void saveTask(String tag, Object result) {
        hangupTaskMap.put(tag, result);
    }

    public static void removeTask(String tag) {
        hangupTaskMap.remove(tag);
    }

    public static HashMap<String, Object> getTasks() {
        return hangupTaskMap;
    }
}
