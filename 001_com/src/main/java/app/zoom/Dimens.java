package app.zoom;

import android.content.res.Resources;

/**
 * Converts dp to px with the screen density.
 */
public final class Dimens {
    private Dimens() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
