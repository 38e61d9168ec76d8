// Stand-in for the MultiTypeView library's adapter (com.shizhefei.view.multitype.MultiTypeAdapter),
// which no registry serves. Items are plain Views, shown as they are, or FragmentData, shown as
// fragments through the factory.
package com.shizhefei.view.multitype;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.view.multitype.provider.FragmentData;

import java.util.ArrayList;
import java.util.List;

public class MultiTypeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<T> items = new ArrayList<>();
    private final ItemBinderFactory factory;

    public MultiTypeAdapter(List<T> items, ItemBinderFactory factory) {
        this.factory = factory;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /** Replaces the items (or appends them when replace is false) and redraws the list. */
    public void notifyDataChanged(List<T> newItems, boolean replace) {
        if (replace) {
            items.clear();
        }
        if (newItems != null) {
            items.addAll(newItems);
        }
        factory.retain(items);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrameLayout container = (FrameLayout) holder.itemView;
        Object item = items.get(position);
        if (item instanceof View) {
            View view = (View) item;
            if (view.getParent() != container) {
                container.removeAllViews();
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && items.get(position) instanceof FragmentData) {
            factory.bindFragment((ViewGroup) holder.itemView, (FragmentData) items.get(position));
        }
    }
}
