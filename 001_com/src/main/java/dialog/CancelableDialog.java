package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A dialog that can close itself after a timeout; the dismiss listener hears both the timeout and
 * a back press.
 */
public class CancelableDialog extends Dialog {

    public interface DialogDismissListener {
        void onDismiss(Dialog dialog);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long timeout;
    private DialogDismissListener dismissListener;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                notifyClosed();
            }
        }
    };

    public CancelableDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setDismissListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
    }

    @Override
    public void onBackPressed() {
        if (isCancelableByBack()) {
            notifyClosed();
        }
    }

    private boolean cancelable = true;

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    private boolean isCancelableByBack() {
        return cancelable;
    }

    private void notifyClosed() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeoutRunnable);
        super.dismiss();
    }
}
