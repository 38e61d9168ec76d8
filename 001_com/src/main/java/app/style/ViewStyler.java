/*
 * Handles the bare View tag, creating a plain View when the delegate returns none, and restyles
 * only its background.
 */
package app.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewStyler extends BaseViewStyler {
    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new View(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        applyBackground(v, context, attrs);
    }
}
