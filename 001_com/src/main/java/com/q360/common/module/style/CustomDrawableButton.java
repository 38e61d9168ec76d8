package com.q360.common.module.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The network-configuration pages' action button: a plain button whose look comes from its
 * background drawable and enabled state.
 */
public class CustomDrawableButton extends Button {
    public CustomDrawableButton(Context context) {
        super(context);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
