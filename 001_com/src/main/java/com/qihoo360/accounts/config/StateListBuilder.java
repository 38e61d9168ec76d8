package com.qihoo360.accounts.config;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * A state list whose states each draw their drawable through a colour filter of their own.
 */
public class StateListBuilder extends StateListDrawable {

    public void addState(int[] stateSet, Drawable drawable, ColorFilter filter) {
        drawable.setColorFilter(filter);
        addState(stateSet, drawable);
    }
}
