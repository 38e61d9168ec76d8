/*
 * Styles a CheckBox with the TextView rules, then replaces its left compound drawable with the
 * configured entry keyed by the drawableLeft attribute's resource name.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.qihoo360.accounts.ui.base.R;

public class CheckBoxStyler extends TextViewStyler {

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        super.applyAttributes(v, context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountCheckBox);
        // The name is null when drawableLeft is not set in the layout.
        String resourceName = resolveResourceName(context, a, R.styleable.QihooAccountCheckBox_android_drawableLeft);
        StyleResolver.applyCheckBoxDrawable(context, (CheckBox) v, resourceName);
    }

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new CheckBox(context, attrs);
    }
}
