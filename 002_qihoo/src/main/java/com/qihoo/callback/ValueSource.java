package com.qihoo.callback;

/**
 * Gives access to a current value and that value's position in its own ordering.
 */
public interface ValueSource<T> {
    /**
     * 返回当前值对象
     *
     * @return 当前值对象
     */
    T getValue();

    /**
     * 返回当前值对象在自己有序的索引
     *
     * @return 当前值对象在自己有序的索引
     */
    int getIndex();
}
