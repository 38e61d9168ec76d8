package com.qihoo.smarthome.app.features.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项的 ViewHolder：按条目绑定数据，见 {@link IViewHolder}
 */
public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements IViewHolder<T> {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
