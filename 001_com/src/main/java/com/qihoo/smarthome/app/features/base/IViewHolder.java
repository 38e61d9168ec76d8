/*
 * Contract for holders bound either to a single item or to the full list plus a position.
 */
package com.qihoo.smarthome.app.features.base;

import java.util.List;

public interface IViewHolder<T> {
    public void bind(T item);
    void bindNeedPos(List<T> itemList, int pos);
}
