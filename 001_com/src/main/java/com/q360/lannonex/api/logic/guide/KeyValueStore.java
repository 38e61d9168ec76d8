/*
 * String-keyed save and load contract for persisted values.
 */
package com.q360.lannonex.api.logic.guide;

public interface KeyValueStore<T> {

    void save(String key, T value);

    T load(String key);
}
