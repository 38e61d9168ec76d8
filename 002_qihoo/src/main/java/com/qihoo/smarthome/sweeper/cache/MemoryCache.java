package com.qihoo.smarthome.sweeper.cache;

import android.util.LruCache;

/**
 * First level of XCCacheManager: strings kept in memory, least recently used dropped first. An
 * entry that is dropped goes to the listener, which keeps it on disk.
 */
public class MemoryCache {

    public interface EntryListener {
        void onEntry(String key, String value);
    }

    private EntryListener listener;

    private final LruCache<String, String> cache;

    public MemoryCache() {
        // an eighth of the memory the VM may use, counted in chars
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, String>(maxSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return value == null ? 0 : value.length();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
                EntryListener entryListener = listener;
                if (evicted && entryListener != null) {
                    entryListener.onEntry(key, oldValue);
                }
            }
        };
    }

    public String get(String key) {
        return cache.get(key);
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    public boolean hasListener() {
        return listener != null;
    }

    public void setListener(EntryListener listener) {
        this.listener = listener;
    }
}
