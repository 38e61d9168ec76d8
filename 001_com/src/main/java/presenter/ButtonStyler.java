package presenter;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Changes a button's background for a state (such as disabled after an error) and puts the
 * button's own background back on reset.
 */
public class ButtonStyler {
    private final View button;
    private final Drawable original;

    public ButtonStyler(View button) {
        this.button = button;
        this.original = button.getBackground();
    }

    public void setBackground(Drawable drawable) {
        button.setBackground(drawable);
    }

    public void reset() {
        button.setBackground(original);
    }
}
