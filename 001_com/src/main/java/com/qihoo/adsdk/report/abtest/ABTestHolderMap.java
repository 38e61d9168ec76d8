/*
 * Wraps each value of a Map in its own BlockingHolder, created the first time a key is touched, so
 * reads and writes for a key always meet in the same holder. Both get and put go through
 * getHolder, which looks up or registers the holder under the map's lock; get then reads the
 * holder and put sets it. Size, emptiness and key queries report straight from the holders map, so
 * a key that has only been read already counts. Bulk operations, removal and value or entry views
 * throw UnsupportedOperationException.
 */
package com.qihoo.adsdk.report.abtest;

import app.config.BlockingHolder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ABTestHolderMap<K, V> implements Map<K, V> {
    /**
     * Public so callers can inspect a holder without creating one; ABTestProvider reads
     * holders.get directly to test whether an appkey is initialized.
     */
    public final Map<K, BlockingHolder<V>> holders = new HashMap<>();

    private BlockingHolder<V> getHolder(K k) {
        // The lookup and the insert share one synchronized block, so two threads asking for the
        // same new key end up sharing one holder.
        synchronized (this) {
            BlockingHolder<V> holder;
            if (!holders.containsKey(k)) {
                holder = new BlockingHolder<>();
                holders.put(k, holder);
            } else {
                holder = holders.get(k);
            }
            return holder;
        }
    }

    @Override
    public final V get(final Object key) {
        V ret;
        try {
            // An unseen key gets a fresh holder here, so a get adds the key to holders even before
            // any put.
            ret = this.getHolder((K) key).get();
        } catch (InterruptedException e) {
            // Interruption is logged and turned into a null result rather than propagated.
            ret = null;
            ABTestLog.errorWithThrowable(String.format("error get key:%s", key), e);
        }
        return ret;
    }

    @Override
    public final void clear() {
        holders.clear();
    }

    @Override
    public final boolean containsKey(Object key) {
        return holders.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Set<Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isEmpty() {
        return holders.isEmpty();
    }

    @Override
    public final Set<K> keySet() {
        return holders.keySet();
    }

    @Override
    public final V put(K key, V value) {
        this.getHolder(key).set(value);
        // Returns the value just stored, not the previous one as Map.put usually does.
        return value;
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final V remove(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return this.holders.size();
    }

    @Override
    public final Collection<V> values() {
        throw new UnsupportedOperationException();
    }
}
