// Stand-in for the voice base library's list popup (com.q360.voice.base.common.widget), which no
// registry serves: a PopupWindow holding the view that createView builds around a list of items.
package com.q360.voice.base.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;

import java.util.List;

import listener.OnItemClickListener;
import viewholder.AdapterViewHolder;

public abstract class ListPopupBase<T> implements OnItemClickListener<T> {

    protected final Context context;
    protected final OnItemClickListener<T> listener;
    private final int backgroundRes;
    protected PopupWindow popup;
    protected ListAdapter adapter;

    public ListPopupBase(Context context, int backgroundRes, OnItemClickListener<T> listener) {
        this.context = context;
        this.backgroundRes = backgroundRes;
        this.listener = listener;
    }

    protected abstract View createView(Context context, List<T> list);

    protected abstract void bindItem(AdapterViewHolder holder, T item, int position);

    protected abstract int getLayoutId();

    protected PopupWindow createPopup(Context context, List<T> list) {
        PopupWindow window = new PopupWindow(createView(context, list));
        Drawable background = backgroundRes != 0 ? ContextCompat.getDrawable(context, backgroundRes) : null;
        window.setBackgroundDrawable(background);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        return window;
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /** The popup's list: rows in getLayoutId's layout, filled by bindItem. */
    protected class ListAdapter extends BaseRecyclerAdapter {

        public ListAdapter(Context context, List<T> data, boolean multiSelectMode) {
            super(context, data, multiSelectMode);
        }

        @Override
        protected int getItemLayoutId() {
            return getLayoutId();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void bindItem(AdapterViewHolder holder, Object item, int position) {
            ListPopupBase.this.bindItem(holder, (T) item, position);
        }
    }
}
