package com.qihoo360.accounts.ui.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout the sign-in screens' styler creates for their LinearLayout tags; dividers and
 * everything else are the framework LinearLayout's.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
