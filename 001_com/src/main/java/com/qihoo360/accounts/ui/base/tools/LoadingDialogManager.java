/*
 * Shows and hides one tracked loading dialog for an activity. A caller first registers an
 * IDoingDialog implementation with setDoingDialogClazz. Each show call then creates that
 * implementation by reflection, inflates its view and fills its text view with a message chosen by
 * the integer type. It wraps the view in an AccountCustomDialog sized to the implementation's
 * width and stores the shown dialog in mDoingDialog. dismissDoingDialog later closes whichever
 * dialog was stored last, and because the instance comes from a lazily loaded holder class, every
 * caller shares that one field.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

public class LoadingDialogManager {
    private int mWidth;
    /**
     * Holds the most recently shown dialog. A new show call replaces it without dismissing the
     * earlier one, so only the newest dialog can be closed through dismissDoingDialog.
     */
    private AccountCustomDialog mDoingDialog;
    /**
     * Must be set before any show call. While it is null, newInstance throws inside the try block
     * and the show methods return null.
     */
    private Class<? extends IDoingDialog> mDoingDialogClazz = null;

    private LoadingDialogManager() {
    }

    /**
     * The holder class is initialized on the first call to getInstance, so the instance is created
     * once under the JVM's class-initialization locking.
     */
    private static class SingletonInstance {
        private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    }
    public static LoadingDialogManager getInstance() {
        return SingletonInstance.INSTANCE;
    }
    public void setDoingDialogClazz(Class<? extends IDoingDialog> cls){
        mDoingDialogClazz = cls;
    }

    /**
     * Returns the shown dialog, or null when the activity is finishing or any step throws; here
     * the exception is swallowed without logging. Types 4 and 18 get a 3000 ms timeout and type 17
     * gets 8000 ms, while other types get no timeout from this method.
     */
    public AccountCustomDialog showDoingDialog(Activity activity, int type, AccountCustomDialog.ITimeoutListener listener) {
        try {
            IDoingDialog doingDialog = mDoingDialogClazz.newInstance();
            final View dialogView = doingDialog.onCreateDoingView(activity.getLayoutInflater());
            showRotateView(activity, type, doingDialog.getDoingTextView());
            AccountCustomDialog accountDialog = new AccountCustomDialog(activity, R.style.qihoo_accounts_dialog_style);
            if(type == 4 || type == 18){ // 3秒超时
                accountDialog.setTimeout(3000);
            }
            if(type == 17){ // 8秒超时
                accountDialog.setTimeout(8000);
            }
            accountDialog.setContentView(dialogView);
            // Type 18 is the only type the user can cancel. It also carries the 3-second timeout,
            // so it can end either way.
            accountDialog.setCancelable(false);
            if(type == 18) {
                accountDialog.setCancelable(true);
            }

            Window dialogWindow = accountDialog.getWindow();
            dialogWindow.setLayout(doingDialog.getLoadingViewWidth(activity), LayoutParams.WRAP_CONTENT);

            if(!activity.isFinishing()){
                accountDialog.show();
                // The timeout listener is attached only after show and only on the path where the
                // activity is still alive, so it never lands on a dialog that was not displayed.
                if(listener != null) {
                    accountDialog.setTimeoutListener(listener);
                }
                mDoingDialog = accountDialog;
                return mDoingDialog;
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * If the activity is finishing, the dismiss is skipped but the reference is still cleared, so
     * a second call does nothing.
     */
    public void dismissDoingDialog(Activity activity) {
        try {
            if(mDoingDialog != null && !activity.isFinishing()){
                mDoingDialog.dismiss();
            }
            mDoingDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*无超时的加载框，可手动取消*/
    public AccountCustomDialog showDoingDialogWithoutTimeout(Activity activity, int type, DialogInterface.OnCancelListener listener) {
        // Sets no timeout, and the dialog can be cancelled, which fires the given
        // OnCancelListener. Unlike showDoingDialog, failures are printed; null is still returned
        // when the activity is finishing or a step throws.
        try {
            IDoingDialog doingDialog = mDoingDialogClazz.newInstance();
            final View dialogView = doingDialog.onCreateDoingView(activity.getLayoutInflater());
            showRotateView(activity, type, doingDialog.getDoingTextView()); //设置业务信息
            AccountCustomDialog accountDialog = new AccountCustomDialog(activity, R.style.qihoo_accounts_dialog_style);
            accountDialog.setContentView(dialogView);
            accountDialog.setCancelable(true);
            accountDialog.setOnCancelListener(listener);

            Window dialogWindow = accountDialog.getWindow();
            dialogWindow.setLayout(doingDialog.getLoadingViewWidth(activity), LayoutParams.WRAP_CONTENT);
            if(!activity.isFinishing()){
                accountDialog.show();
                mDoingDialog = accountDialog;
                return mDoingDialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the type code to a message string. Types 1, 10 and 18 share the login text, and codes
     * with no branch, such as 6 or 8, leave the text view's existing content untouched.
     */
    private static void showRotateView(Context ctx, int type, TextView tvLeftTitle) {
        if (type == 1
                || type == 18) {
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_login));
        } else if (type == 2) {
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_register));
        } else if (type == 3) {
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_commit));
        } else if (type == 5){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_send));
        } else if (type == 4){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_send_again));
        }else if (type == 7){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_loading));
        }else if(type == 10) {
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_login));
        } else if (type == 9){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_auth_loading));
        } else if (type == 11){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_doing_verify_bind_mobile));
        } else if (type == 12){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_loading_logout));
        } else if (type == 13){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_loading_upload));
        } else if (type == 14){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_loading_refresh));
        } else if (type == 15){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_loading_unbind));
        } else if (type == 16){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_loading_switch));
        } else if (type == 17){
            tvLeftTitle.setText(ResourceReadUtils.getString(ctx, R.string.qihoo_accounts_dialog_loading_bind));
        }
    }
}
