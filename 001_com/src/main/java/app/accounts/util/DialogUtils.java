package app.accounts.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * Closes the account pages' dialogs without failing when the dialog is gone or its activity is
 * finishing.
 */
public class DialogUtils {

    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone
        }
    }

    public static void dismissSafely(Activity activity, Dialog dialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog(dialog);
    }

    public static void dismiss(Activity activity, Dialog dialog) {
        dismissSafely(activity, dialog);
    }

    public static void closeDialog(Activity activity, Dialog dialog) {
        dismissSafely(activity, dialog);
    }

    public static void dismissQuietly(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void destroy(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void release(Dialog dialog) {
        dismissDialog(dialog);
    }
}
