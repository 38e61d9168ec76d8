/*
 * Extends the TextView styling with hint handling. The hint color comes from the configured entry
 * for textColorHint's resource name, and a hint string resource is swapped for its configured
 * text.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.accounts.ui.base.R;

public class EditTextStyler extends TextViewStyler {

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        super.applyAttributes(v, context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountTextView);
        String resourceName = resolveResourceName(context, a, R.styleable.QihooAccountTextView_android_textColorHint);
        EditText textView = (EditText) v;
        StyleResolver.applyHintColor(context, textView, resourceName);
        int hintId = getResourceId(context, a, R.styleable.QihooAccountTextView_android_hint);
        // A missing hint gives -1 from getResourceId, which this check skips, so the layout's own
        // hint stays.
        if (hintId > 0) {
            textView.setHint(StyleResolver.getText(context, hintId));
        }
    }

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new EditText(context, attrs);
    }
}
