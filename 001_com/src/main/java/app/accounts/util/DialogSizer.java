package app.accounts.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Width of the account pages' dialogs: the screen width less a margin on each side.
 */
public class DialogSizer {
    private static final int SIDE_MARGIN_DP = 36;

    public static int getDialogWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels - (int) (2 * SIDE_MARGIN_DP * dm.density + 0.5f);
    }
}
