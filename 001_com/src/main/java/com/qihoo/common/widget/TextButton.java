/*
 * Text view styled as a button, with centered text, an optional icon on one side and a dimmed look
 * when off. Both constructors run init.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class TextButton extends AppCompatTextView {

    public TextButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.setGravity(Gravity.CENTER);
        // Removes the font's extra top and bottom padding from the measured height.
        this.setIncludeFontPadding(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Alpha 0.36 marks the disabled state; setButtonStatus uses the same pair of values but
        // leaves clickability untouched.
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.36f);
        }
        super.setEnabled(enabled);
    }

    public void setIconLeft(int drawableRes) {
        // Each setIcon call replaces all four compound drawables, so only one side keeps an icon;
        // 0 means none.
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setIconTop(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    public void setIconRight(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
    }

    public void setIconBottom(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawableRes);
    }

    public void setButtonAlpha(float alpha) {
        setAlpha(alpha);
    }

    public void setButtonStatus(boolean status) {
        setAlpha(status?1.0f:0.36f);
    }

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
