package app.ui;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.accounts.ui.R;

/**
 * Window set-up of an account screen that is not one of the account pages' hosts: the status bar
 * in the account pages' colour, as AddAccountActivity gives it.
 */
public class ActivityHelper {
    private ActivityHelper() {
    }

    public static void setupActivity(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(R.color.qihoo_accounts_alpha_black_bg));
    }
}
