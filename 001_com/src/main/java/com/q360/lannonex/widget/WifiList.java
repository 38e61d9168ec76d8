/*
 * A RecyclerView whose height is measured against a fixed upper bound, so it wraps a short list
 * and scrolls a long one.
 */
package com.q360.lannonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import util2.DisplayUtils;

public class WifiList extends RecyclerView {
    /**
     * Constructor
     */
    public WifiList(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // height is capped at 320dp
        int expandSpec = MeasureSpec.makeMeasureSpec(
                DisplayUtils.dipToPx(getContext(), 320),
                MeasureSpec.AT_MOST
        );
        // The parent's height spec is ignored entirely, so even an exact height from the layout is
        // replaced by this bound.
        super.onMeasure(widthSpec, expandSpec);

    }

    /**
     * XML layout constructor
     */
    public WifiList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with style
     */
    public WifiList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
