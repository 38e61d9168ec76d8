/*
 * Shows a modal tips dialog with a title, a message, an optional confirm button and a close
 * button, and forwards confirm, close and dismiss to a TipsActionListener. Title, message and
 * listener are set through setters before the dialog is shown. onCreate fills in a default confirm
 * label, then onCreateView inflates the layout and bindViews copies the stored text into it.
 * Neither button dismisses the dialog itself, and back presses and outside touches are blocked, so
 * the listener decides when the dialog closes.
 */
package app.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

public class CommonTipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private CharSequence title;
    private CharSequence message;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private ImageView closeButton;
    private String confirmText;
    private TipsActionListener listener;

    /**
     * Reads title, message and confirmText only once, so calling a setter after the view exists
     * does not change the shown text. The confirm button is hidden only when confirmText is empty.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.text_title);
        messageView = view.findViewById(R.id.text_msg);
        confirmButton = view.findViewById(R.id.btn_ok);
        closeButton = view.findViewById(R.id.btn_close);
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
            confirmButton.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
        messageView.setText(message);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onConfirmClicked(this);
                }
                break;
            case R.id.btn_close:
                if (listener != null) {
                    listener.onCloseClicked(this);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so bindViews sees either an earlier confirmText or the default
        // confirm string.
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = getString(R.string.confirm);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // set no dialog title.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every back-key event, both key down and key up, so the back key cannot
                // close the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        View view = inflater.inflate(R.layout.dialog_common_tips, container);
        bindViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called on every dismissal, including a dismiss made by the listener from inside
        // onConfirmClicked or onCloseClicked.
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setListener(TipsActionListener listener) {
        this.listener = listener;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public interface TipsActionListener {
        void onConfirmClicked(DialogFragment dialogFragment);

        void onCloseClicked(DialogFragment dialogFragment);

        void onDismiss(DialogInterface dialog);
    }
}
