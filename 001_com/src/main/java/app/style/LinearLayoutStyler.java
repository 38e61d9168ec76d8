/*
 * Creates an IcsLinearLayout when the delegate made no view for the LinearLayout tag, and restyles
 * only the background from the configured entries.
 */
package app.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.accounts.ui.base.widget.IcsLinearLayout;

public class LinearLayoutStyler extends BaseViewStyler {
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new IcsLinearLayout(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        applyBackground(v, context, attrs);
    }
}
