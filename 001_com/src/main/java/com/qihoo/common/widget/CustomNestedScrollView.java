package com.qihoo.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that reports each scroll change to one callback.
 */
public class CustomNestedScrollView extends NestedScrollView {

    public interface ScrollCallback {
        void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ScrollCallback scrollCallback;

    public CustomNestedScrollView(Context context) {
        super(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setINestedScrollCallbakc(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
