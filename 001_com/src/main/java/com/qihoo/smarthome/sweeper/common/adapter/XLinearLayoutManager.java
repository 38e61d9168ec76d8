/*
 * Linear layout manager that behaves like the stock one, except that its layout pass swallows
 * index errors instead of throwing them.
 */
package com.qihoo.smarthome.sweeper.common.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XLinearLayoutManager extends LinearLayoutManager {


    public XLinearLayoutManager(Context context) {
        super(context);
    }

    public XLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * 解决RecyclerView 崩溃
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException from the parent layout pass is logged and discarded instead
        // of propagating, and the pass ends where it was thrown.
        try
        {
            super.onLayoutChildren(recycler, state);
        } catch (java.lang.IndexOutOfBoundsException e)
        {
            Log.e("XLinearLayoutManager", "crash in RecyclerView");
        }
    }
}
