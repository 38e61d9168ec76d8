/*
 * Styles a TextView in three steps: the text color from the configured entry keyed by the
 * textColor attribute's resource name, then the background, then a text resource swapped for its
 * configured string. The EditText, CheckBox and Button stylers build on this.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.R;

public class TextViewStyler extends BaseViewStyler {

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        TextView textView = (TextView) v;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountTextView);
        String resourceName = resolveResourceName(context, a, R.styleable.QihooAccountTextView_android_textColor);
        StyleResolver.applyTextColor(context, textView,resourceName);
        applyBackground(v, context, attrs);
        int textId = getResourceId(context, a, R.styleable.QihooAccountTextView_android_text);
        // A literal text in the layout has no resource id, so getResourceId returns -1 and the
        // inflated text stays.
        if (textId > 0) {
            textView.setText(StyleResolver.getText(context, textId));
        }
    }

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new TextView(context, attrs);
    }

}
