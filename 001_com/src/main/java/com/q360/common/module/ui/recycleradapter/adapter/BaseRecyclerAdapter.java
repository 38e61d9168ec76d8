package com.q360.common.module.ui.recycleradapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;
import viewholder.AdapterViewHolder;

/**
 * A list of items, each shown in getItemLayoutId's layout and filled by bindItem; a tap goes to
 * the item click listener. With an empty layout set, an empty list shows that layout instead.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<AdapterViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    protected final Context context;
    protected final boolean multiSelectMode;
    private List data;
    private int emptyLayoutId;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(Context context, List data) {
        this(context, data, false);
    }

    public BaseRecyclerAdapter(Context context, List data, boolean multiSelectMode) {
        this.context = context;
        this.data = data != null ? data : new ArrayList();
        this.multiSelectMode = multiSelectMode;
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindItem(AdapterViewHolder holder, Object item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setEmptyLayout(int layoutId) {
        this.emptyLayoutId = layoutId;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data != null ? data : new ArrayList();
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public int getDataCount() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() && emptyLayoutId != 0 ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() && emptyLayoutId != 0 ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_EMPTY ? emptyLayoutId : getItemLayoutId();
        return new AdapterViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_EMPTY) {
            return;
        }
        final Object item = data.get(position);
        bindItem(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(holder, data.get(current), current);
                }
            }
        });
    }
}
