/*
 * Creates a ProgressBar and swaps its indeterminate drawable for one built by createTintDrawable
 * from the configured entry keyed by the indeterminateDrawable attribute's resource name. An unset
 * attribute gives a null key, and applyIndeterminateDrawable then changes nothing.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.qihoo360.accounts.ui.base.R;

public class ProgressBarStyler  extends BaseViewStyler {
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new ProgressBar(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountProgressBar);
        StyleResolver.applyIndeterminateDrawable(context, (ProgressBar) v, resolveResourceName(context, a,R.styleable.QihooAccountProgressBar_android_indeterminateDrawable));
    }
}
