/*
 * Base for the per-widget stylers that the inflater factory looks up by tag name. createView
 * builds a plain widget when the delegate made none, and applyAttributes then restyles it. The
 * helpers turn an attribute's resource reference into a full resource name, which is the key the
 * style lookups use.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.ui.base.R;

public abstract class BaseViewStyler {

    public abstract View createView(Context context, AttributeSet attrs);

    public abstract void applyAttributes(View v, Context context, AttributeSet attrs);

    protected String resolveResourceName(Context context, TypedArray a, int index) {
        // -1 is the not-set sentinel, so an attribute missing from the layout yields a null name.
        int resId = a.getResourceId(index, -1);
        if (resId != -1) {
            return context.getResources().getResourceName(resId);
        } else {
            return null;
        }
    }

    protected int getResourceId(Context context, TypedArray a, int index) {
        return a.getResourceId(index, -1);
    }

    protected void applyBackground(View v, Context context, AttributeSet attrs) {
        StyleResolver.applyBackgroundByKey(context, v, resolveResourceName(context, context.obtainStyledAttributes(attrs, R.styleable.QihooAccountView), R.styleable.QihooAccountView_android_background));
    }
}
