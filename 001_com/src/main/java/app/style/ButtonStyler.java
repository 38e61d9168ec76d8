/*
 * Creates a Button and styles it with the TextView rules. applyAttributes only delegates to the
 * parent, so both widgets share the same attribute handling.
 */
package app.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class ButtonStyler extends TextViewStyler {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new Button(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        super.applyAttributes(v, context, attrs);
    }
}
