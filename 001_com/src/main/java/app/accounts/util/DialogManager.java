/*
 * Shows and dismisses loading dialogs whose content comes from a ListItemView class set through
 * setViewClass. showLoading and showLoadingWithCancel create that view, set its text from a type
 * code and show a CancelableDialog. They remember it in loadingDialog, which dismissLoading later
 * dismisses and clears. Only the latest dialog is remembered, so if a second one is shown before
 * the first is dismissed, dismissLoading can no longer reach the first. Every failure is
 * swallowed: the show methods return null and dismissLoading does nothing.
 */
package app.accounts.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.R;
import dialog.CancelableDialog;
import app.style.StyleResolver;
import views.ListItemView;

public class DialogManager {
    private static class InstanceHolder {
        private final static DialogManager INSTANCE = new DialogManager();
    }

    private Class<? extends ListItemView> viewClass = null;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setViewClass(Class<? extends ListItemView> viewClass) {
        this.viewClass = viewClass;
    }

    /**
     * Maps a type code to the loading text: 1, 10 and 18 all show the login text, and a type not
     * listed, such as 6 or 8, leaves the TextView's text untouched.
     */
    private static void setLoadingText(Context ctx, int type, TextView tv) {
        if (type == 1
                || type == 18) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_login));
        } else if (type == 2) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_register));
        } else if (type == 3) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_commit));
        } else if (type == 5) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_send));
        } else if (type == 4) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_send_again));
        } else if (type == 7) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_loading));
        } else if (type == 10) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_login));
        } else if (type == 11) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_doing_verify_bind_mobile));
        } else if (type == 9) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_auth_loading));
        } else if (type == 12) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_loading_logout));
        } else if (type == 13){
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_loading_upload));
        } else if (type == 14) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_loading_refresh));
        } else if (type == 15) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_loading_unbind));
        } else if (type == 16) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_loading_switch));
        } else if (type == 17) {
            tv.setText(StyleResolver.getText(ctx, R.string.qihoo_accounts_dialog_loading_bind));
        }
    }

    /**
     * Set only after a dialog is actually shown; null otherwise and after dismissLoading.
     */
    private CancelableDialog loadingDialog;//loading框

    public void dismissLoading(Activity act){
        try {
            // Skips dismiss on a finishing activity but still drops the reference below.
            if (loadingDialog != null && !act.isFinishing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        } catch (Exception e) {
        }
    }

    public CancelableDialog showLoading(Activity act, int type, CancelableDialog.DialogDismissListener listener) {
        try {
            // A null viewClass throws here, and the catch turns that into a null return.
            ListItemView view = viewClass.newInstance();
            View v = view.createView(act.getLayoutInflater());
            TextView tv = view.getTextView();
            setLoadingText(act, type, tv);
            CancelableDialog dlg = new CancelableDialog(act, R.style.qihoo_accounts_dialog_style);
            // Types 4 and 18 get a timeout of 3000 and type 17 one of 8000, in CancelableDialog's
            // units; other types get no timeout.
            if (type == 4 || type == 18) {
                dlg.setTimeout(3000);
            }
            if (type == 17){//绑定账号的loading框
                dlg.setTimeout(8000);
            }
            dlg.setContentView(v);
            // Only type 18 can be cancelled by the user; every other type is not cancelable.
            dlg.setCancelable(false);
            if (type == 18) {
                dlg.setCancelable(true);
            }
            // The window width is the value returned by view.getTextColor(act); the height wraps
            // content.
            dlg.getWindow().setLayout(view.getTextColor(act), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!act.isFinishing()) {
                dlg.show();
                // The dismiss listener is attached after show, and only when one is given.
                if (listener != null) {
                    dlg.setDismissListener(listener);
                }
                // Remembered only when shown; on a finishing activity the dialog is discarded and
                // null is returned.
                loadingDialog = dlg;
                return dlg;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same build as showLoading, but always cancelable with the given cancel listener and never
     * given a timeout, whatever the type.
     */
    public CancelableDialog showLoadingWithCancel(Activity act, int type, DialogInterface.OnCancelListener listener) {
        try {
            ListItemView view = viewClass.newInstance();
            View v = view.createView(act.getLayoutInflater());
            TextView tv = view.getTextView();
            setLoadingText(act, type, tv);
            CancelableDialog dlg = new CancelableDialog(act, R.style.qihoo_accounts_dialog_style);
            dlg.setContentView(v);
            dlg.setCancelable(true);
            dlg.setOnCancelListener(listener);
            dlg.getWindow().setLayout(view.getTextColor(act), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!act.isFinishing()) {
                dlg.show();
                loadingDialog = dlg;
                return dlg;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
