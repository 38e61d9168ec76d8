/*
 * Shows a dialog with no title that holds a title, a message, a confirm button and a close icon,
 * and reports user actions through Callback2. The title and message are set through setters before
 * the view exists and copied into it by bindViews; later changes need refresh to appear. The back
 * key and outside touches cannot close the dialog, and the button handlers do not dismiss it
 * either, so closing is left to the callback's owner. Every dismissal reaches onDismissed.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class TipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView okButton;
    private ImageView closeButton;

    private CharSequence titleText;
    private CharSequence messageText;
    private String buttonText;

    private Callback2 listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills in the localized confirm label when no text is set, before bindViews uses it.
        if (TextUtils.isEmpty(buttonText)) buttonText = getString(R.string.confirm);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // Consumes only the back key, so it cannot cancel the dialog; other keys keep their
        // default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(R.layout.dialog_common_tips, container);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.text_title);
        messageView = (TextView) view.findViewById(R.id.text_msg);

        okButton = (TextView) view.findViewById(R.id.btn_ok);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        // An empty label hides the button rather than showing a blank one.
        if (TextUtils.isEmpty(buttonText)) {
            okButton.setVisibility(View.GONE);
        } else {
            okButton.setText(buttonText);
            okButton.setVisibility(View.VISIBLE);
        }

        titleView.setText(titleText);
        messageView.setText(messageText);


        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Neither branch dismisses: the close icon calls onCancel and the button calls onConfirm,
        // each only when a listener is set.
        switch (v.getId()) {
            case R.id.btn_close:
                if (null != listener) listener.onCancel(this);
                break;
            case R.id.btn_ok:
                if (null != listener) listener.onConfirm(this);
                break;
        }
    }

    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
    }

    public void setMessageText(CharSequence messageText) {
        this.messageText = messageText;
    }

    /** Shows the current title and message text in a dialog whose view is already built. */
    public void refresh() {
        if (titleView != null && messageView != null) {
            titleView.setText(titleText);
            messageView.setText(messageText);
        }
    }

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (null != listener) {
            listener.onDismissed(dialog);
        }
    }

    /**
     * onConfirm and onCancel receive this fragment, while onDismissed receives the DialogInterface
     * given to onDismiss.
     */
    public interface Callback2 {

        void onDismissed(DialogInterface dialog);

        void onConfirm(DialogFragment dialog);

        void onCancel(DialogFragment dialog);
    }
}
