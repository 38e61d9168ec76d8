package app.accounts.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import views.InputValidator;
import views.OptionDialogView;

/**
 * Shows the account pages' short messages. The interceptor set by the host activity may take a
 * message over (its checkInput returns true) so that it is not shown here.
 */
public class MessageHelper {

    public interface MessageClickCallback {
        void onClick();
    }

    private static class InstanceHolder {
        private static final MessageHelper INSTANCE = new MessageHelper();
    }

    private InputValidator interceptor;
    private Class<? extends OptionDialogView> viewClass;

    public static MessageHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setInterceptor(InputValidator interceptor) {
        this.interceptor = interceptor;
    }

    public void setViewClass(Class<? extends OptionDialogView> viewClass) {
        this.viewClass = viewClass;
    }

    public void show(Context context, CharSequence message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (interceptor != null && interceptor.checkInput(context, message)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message in a dialog with one button; the callback runs when it is pressed. Without
     * a dialog view class the message is shown as a toast and the callback is not run.
     */
    public void showWithCallback(Context context, CharSequence message, final MessageClickCallback callback) {
        if (viewClass == null || !(context instanceof android.app.Activity)) {
            show(context, message);
            return;
        }
        try {
            android.app.Activity act = (android.app.Activity) context;
            OptionDialogView view = viewClass.newInstance();
            final Dialog dlg = new Dialog(act);
            View v = view.createView(act.getLayoutInflater());
            dlg.setContentView(v);
            view.showDialog(new OptionDialogView.ClickListener() {
                @Override
                public void onClick(int which) {
                    dlg.dismiss();
                    if (callback != null) {
                        callback.onClick();
                    }
                }
            }, act.getString(android.R.string.ok), message);
            if (!act.isFinishing()) {
                dlg.show();
            }
        } catch (Exception e) {
            show(context, message);
        }
    }
}
