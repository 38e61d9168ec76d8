/*
 * A grid layout manager whose only constructor is the four-argument form that RecyclerView calls
 * when it builds a layout manager from XML attributes.
 */
package com.solranex.core.divider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 布局子视图时忽略 IndexOutOfBoundsException
 */
public class KeepGridLayoutManager extends GridLayoutManager {

    public KeepGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When the exception occurs, the rest of that layout pass is skipped, and the exception is
        // neither rethrown nor logged.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException ignored) {
        }
    }
}
