/*
 * Builds an AutoCompleteTextView and styles it exactly as EditTextStyler does, since only
 * createView is overridden.
 */
package app.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

public class AutoCompleteTextViewStyler extends EditTextStyler {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new AutoCompleteTextView(context, attrs);
    }
}
