/*
 * Base adapter for a list that uses a single view-holder type. Subclasses supply buildVH and fill
 * itemList. Binding gives each holder its item, and also the whole list with the position.
 */
package com.qihoo.smarthome.app.features.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 单一ViewHoler的RecyclerView 的Adpater基类
 */
public abstract class BaseRecyclerViewAdapterWithSingleVH<T, VH extends BaseRecyclerViewHolder>
    extends RecyclerView.Adapter<VH> {

    protected List<T> itemList;
    protected Context mContext;

    protected abstract VH buildVH(ViewGroup parent);

    public BaseRecyclerViewAdapterWithSingleVH() {
        super();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // bind runs only when the position is inside the list, but bindNeedPos runs for every
        // position.
        if (itemList.size() > position) {
            holder.bind(itemList.get(position));
        }
        holder.bindNeedPos(itemList, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so no bind is requested while itemList is null.
        return itemList != null ? itemList.size(): 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildVH(parent);
    }
}
