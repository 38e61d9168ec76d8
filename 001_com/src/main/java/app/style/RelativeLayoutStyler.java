/*
 * Creates a plain RelativeLayout when the delegate produced none, and restyles only its background
 * from the configured entry for the background attribute.
 */
package app.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RelativeLayoutStyler extends BaseViewStyler {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new RelativeLayout(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        applyBackground(v, context, attrs);
    }
}
