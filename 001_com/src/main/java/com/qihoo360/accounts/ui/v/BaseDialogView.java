/*
 * Base for views shown through the dialog manager. Each is built in the fragment's activity, gets
 * its key from createKey during construction and consumes touch events.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.qihoo360.accounts.ui.base.BaseViewFragment;

public abstract class BaseDialogView extends RelativeLayout {
    private String key;
    protected BaseViewFragment baseFragment;

    public BaseDialogView(BaseViewFragment baseFragment, Bundle arguments) {
        super(baseFragment.getAppViewActivity());
        this.baseFragment = baseFragment;
        key = createKey();
    }

    /**
     * Called from the base constructor before subclass fields are set, so its result must not
     * depend on them.
     */
    abstract String createKey();

    public String getKey() {
        return key;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {//消耗点击事件
        return true;
    }
}
