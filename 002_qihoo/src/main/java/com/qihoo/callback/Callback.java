package com.qihoo.callback;

/**
 * Receives notification of a change, identified by index.
 */
public interface Callback {
    /**
     * 回调方法
     *
     * @param index 索引
     */
    void onChanged(int index);
}
