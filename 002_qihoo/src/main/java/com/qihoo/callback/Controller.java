package com.qihoo.callback;

/**
 * A ValueSource whose current value can also be set, and which can be started and stopped.
 */
public interface Controller<T> extends ValueSource<T> {
    /**
     * 开始
     */
    void start();

    /**
     * 停止
     */
    void stop();

    /**
     * 设置当前值
     *
     * @param newValue 新的值
     */
    void setValue(T newValue);
}
