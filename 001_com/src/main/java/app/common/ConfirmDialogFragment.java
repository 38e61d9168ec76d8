package app.common;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;

/**
 * A question with confirm and cancel buttons; only confirming is reported, and the listener
 * closes the dialog itself.
 */
public class ConfirmDialogFragment extends AlertDialogFragment {
    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setMessage(getString(R.string.p19_confirm_question));
        setConfirmText(getString(R.string.confirm));
        setCancelText(getString(R.string.cancel));
        setCallback(new AlertDialogListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }

            @Override
            public void onCancel(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        super.onCreate(savedInstanceState);
    }
}
