/*
 * Shows a short message as a system toast, or as a one-button dialog when notifications are
 * disabled and the context is an Activity. For toasts, an injected IToast gets the first chance to
 * display the message. Otherwise a Toast is created or reused and shown on the main thread. The
 * dialog form creates an instance of the IErrorDialog class registered through setToastDialog. The
 * instance lives in a lazily loaded holder, so both settings are shared by all callers.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;

import app.accounts.util.DialogSizer;

import java.lang.ref.WeakReference;

public class ToastManager {
    private IToast mToast;
    /**
     * A weak reference lets the last Toast be reused through setText without keeping it alive once
     * nothing else refers to it.
     */
    private WeakReference<Toast> mToastRef;
    /**
     * Must be set for the dialog fallback. While it is null, newInstance throws, the exception is
     * caught and no dialog appears.
     */
    private Class<? extends IErrorDialog> mToastDialog = null;

    private ToastManager() {
    }

    private static class SingletonInstance {
        private static final ToastManager INSTANCE = new ToastManager();
    }

    public static ToastManager getInstance() {
        return SingletonInstance.INSTANCE;
    }
    public void setToast(IToast toast) {
        mToast = toast;
    }

    public void setToastDialog(Class<? extends IErrorDialog> cls) {
        mToastDialog = cls;
    }

    public void showToast(Context context, CharSequence errorMessage) {
        showToast(context, errorMessage, null);
    }

    public void showToast(Context context, CharSequence errorMessage, DialogToastClickListener listener) {
        // When notifications are off and the context is not an Activity, the message is dropped.
        if(NotificationUtils.isNotificationEnable(context)) {
            showToastInternal(context, errorMessage);
        } else if (context instanceof Activity) {
            showToastDialogInternal((Activity) context, errorMessage, listener);
        }
    }

    private void showToastInternal(final Context context, final CharSequence errorMessage) {
        if (context == null) {
            return;
        }
        // A custom IToast that returns true has handled the message; false falls through to the
        // built-in Toast.
        if (mToast != null && mToast.showToast(context.getApplicationContext(), errorMessage)) {
            return;
        }
        // The Toast work is routed to the main thread because this method may be called from a
        // worker thread.
        execOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastByNew(context, errorMessage);
            }
        });
    }

    /**
     * Returns the shown dialog, or null when the dialog class cannot be instantiated or the
     * activity is finishing. A touch outside the dialog cancels it.
     */
    private Dialog showToastDialogInternal(Activity activity, CharSequence errorMessage, final DialogToastClickListener listener) {
        IErrorDialog toastDialog = null;
        try {
            toastDialog = mToastDialog.newInstance();
        } catch (Exception e) {

        }

        if(toastDialog == null) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.qihoo_accounts_dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        View dialogView = toastDialog.onCreateDialogView(activity.getLayoutInflater());
        toastDialog.setDialogInfo(new IErrorDialog.OnErrorDialogClickListener() {

            @Override
            public void onClick(int which) {
                // The dialog is dismissed before the listener runs, whatever the button index, so
                // the listener sees it already closed.
                dialog.dismiss();
                if(listener != null) {
                    listener.onClick();
                }
            }
        }, "", errorMessage, ResourceReadUtils.getString(activity,R.string.qihoo_accounts_dialog_error_btn_confirm));
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // The width comes from DialogSizer, and the height wraps the content.
        dialogWindow.setLayout(DialogSizer.getDialogWidth(activity), LayoutParams.WRAP_CONTENT);
        if(!activity.isFinishing()){
            dialog.show();
            return dialog;
        }
        return null;
    }

    private void showToastByNew(Context context, CharSequence errorMessage) {
        Toast toast = null;
        // A cached Toast that is still reachable is updated in place, so repeated messages replace
        // each other rather than queueing.
        if (mToastRef != null && mToastRef.get() != null) {
            toast = mToastRef.get();
            toast.setText(errorMessage);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            mToastRef = new WeakReference<Toast>(toast);
        }
        toast.show();
    }

    private void execOnUiThread(Runnable run) {
        Looper mainLooper = Looper.getMainLooper();
        // If no main looper is available, the runnable is dropped.
        if (mainLooper == null) {
            return;
        }
        // On the main thread the runnable runs at once, so the toast is shown synchronously.
        if (Looper.myLooper() == mainLooper) {
            run.run();
        } else {
            new Handler(mainLooper).post(run);
        }
    }

    public interface DialogToastClickListener{
        void onClick();
    }
}
