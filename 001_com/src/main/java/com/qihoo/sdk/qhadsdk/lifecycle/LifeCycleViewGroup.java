/*
 * Base RelativeLayout for views that react to their host's lifecycle. When the view is attached to
 * a window it registers its listener with LifeHelper. The listener forwards resume and stop to the
 * subclass's abstract onResume and onStop, and only logs start and destroy.
 */
package com.qihoo.sdk.qhadsdk.lifecycle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import unnamed.LifeCycleListener;


public abstract class LifeCycleViewGroup extends RelativeLayout {
    public LifeCycleViewGroup(Context context) {
        super(context);
    }

    public LifeCycleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifeCycleViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on every attach; the listener field is already set by then, because
        // field initializers run during construction.
        LifeHelper.registListCycle(this.getContext(), lifeCycleListener, "LifeCycleViewGroup");
    }

    public abstract void onResume();

    public abstract void onStop();

    public LifeCycleListener lifeCycleListener = new LifeCycleListener() {
        @Override
        public void onResume() {
            LifeCycleViewGroup.this.onResume();
            Log.d("LifeCycleViewGroup", "onResume");
        }

        @Override
        public void onDestroy() {
            Log.d("LifeCycleViewGroup", "onDestroy");
        }

        @Override
        public void onStart() {
            Log.d("LifeCycleViewGroup", "onStart");
        }

        @Override
        public void onStop() {
            LifeCycleViewGroup.this.onStop();
            Log.d("LifeCycleViewGroup", "onStop");
        }
    };
}
