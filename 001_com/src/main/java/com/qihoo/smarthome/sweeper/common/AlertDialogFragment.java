/*
 * A configurable alert dialog with an optional title, a scrollable message and up to two buttons.
 * Settings are kept in fields, written through the setters or the chained Builder, and must be in
 * place before the dialog is shown: onCreate fills in default button labels and onCreateView reads
 * every field once to build the views. Button taps go first to the AlertDialogListener callback
 * and then to the DialogInterface click listener; a dismissal is reported to the callback and then
 * to the dismiss listener.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qihoo.sweeper.baseui.R;
import com.qihoo.sweeper.baseui.R;
import com.qihoo.sweeper.baseui.R;

import app.sweeper.Logger;

public class AlertDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
    /**
     * Every chained call writes straight onto the one dialog made in the constructor, so build()
     * returns that same object each time and later Builder calls still change it. Colors, sizes
     * and the callback have no Builder method and are set on the built dialog.
     */
    public static class Builder
    {
        private AlertDialogFragment dialog;

        public Builder()
        {
            dialog = new AlertDialogFragment();
        }

        public AlertDialogFragment build()
        {
            return dialog;
        }

        public Builder cancelOnTouchOutside(boolean cancel)
        {
            dialog.setCancelOnTouchOutside(cancel);
            return this;
        }

        public Builder cancelable(boolean cancelable)
        {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder showDefaultButtons(boolean showDefaultButtons)
        {
            dialog.setShowDefaultButtons(showDefaultButtons);
            return this;
        }

        public Builder message(CharSequence message)
        {
            dialog.setMessage(message);
            return this;
        }

        public Builder messageCentered(boolean messageCentered)
        {
            dialog.setMessageCentered(messageCentered);
            return this;
        }

        public Builder cancelText(String cancelText)
        {
            dialog.setCancelText(cancelText);
            return this;
        }

        public Builder clickListener(DialogInterface.OnClickListener clickListener)
        {
            dialog.setClickListener(clickListener);
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener dismissListener)
        {
            dialog.setDismissListener(dismissListener);
            return this;
        }

        public Builder confirmText(String confirmText)
        {
            dialog.setConfirmText(confirmText);
            return this;
        }

        public Builder title(CharSequence title)
        {
            dialog.setTitle(title);
            return this;
        }
    }

    private CharSequence title;

    private CharSequence message;

    private String confirmText;
    private String cancelText;

    private boolean cancelOnTouchOutside = true;

    /**
     * -1 means keep the color or size the layout gives; opaque white packed as an ARGB int is also
     * -1 (0xFFFFFFFF), so passing that color leaves the layout color in place.
     */
    private int titleColor = -1;
    private int titleSize = -1;

    private int messageColor = -1;
    /**
     * False gives left-aligned message text, true centers it.
     */
    private boolean messageCentered;
    private int messageSize = -1;

    public void setMessageSize(int messageSize)
    {
        this.messageSize = messageSize;
    }

    public void setCancelText(String cancelText)
    {
        this.cancelText = cancelText;
    }

    public interface AlertDialogListener
    {
        void onConfirm(DialogFragment dialog);

        void onCancel(DialogFragment dialog);

        void onDismiss(DialogInterface dialog);
    }

    /**
     * While true, onCreate replaces an empty confirm or cancel label with the localized default,
     * so both buttons show; hiding a button needs this false and that label left empty.
     */
    private boolean useDefaultButtonText = true;
    private AlertDialogListener callback;
    private DialogInterface.OnClickListener clickListener;
    private DialogInterface.OnDismissListener dismissListener;

    private View titleLayout;
    private View buttonArea;
    private View dividerView;

    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    /**
     * 布局样式
     * 0 老样式
     * 1 新样式   底部居中
     */
    private int layoutStyle;


    public void setCallback(AlertDialogListener callback)
    {
        this.callback = callback;
    }

    public void setClickListener(DialogInterface.OnClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener)
    {
        this.dismissListener = listener;
    }


    public void setConfirmText(String confirmText)
    {
        this.confirmText = confirmText;
    }

    public void setTitle(CharSequence title)
    {
        this.title = title;
    }

    public void setTitleColor(int titleColor)
    {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize)
    {
        this.titleSize = titleSize;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside)
    {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setShowDefaultButtons(boolean showDefaultButtons)
    {
        this.useDefaultButtonText = showDefaultButtons;
    }

    public void setMessage(CharSequence message)
    {
        this.message = message;
    }

    public void setMessageCentered(boolean messageCentered)
    {
        this.messageCentered = messageCentered;
    }

    public void setMessageColor(int messageColor)
    {
        this.messageColor = messageColor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.error("onCreateView()");
        // The title bar is turned off and the window background made fully transparent, so only
        // the inflated layout's own background is drawn; requestWindowFeature has to come before
        // the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);

        Window window = getDialog().getWindow();
        View rootView;
        // Style 1 anchors the window to the bottom edge at full screen width; any other value uses
        // the other layout with the window's default placement.
        if (layoutStyle == 1) {
            rootView = inflater.inflate(R.layout.dialog_common_alert_new, container);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;//设置为宽度填充满屏幕
            window.setAttributes(params);
        } else {
            rootView = inflater.inflate(R.layout.dialog_common_alert, container);
        }

        titleLayout = rootView.findViewById(R.id.layout_title);
        titleView = (TextView) rootView.findViewById(R.id.text_title);
        messageView = (TextView) rootView.findViewById(R.id.text_message);

        if (titleColor != -1)
        {
            titleView.setTextColor(titleColor);
        }

        if (titleSize != -1)
        {
            titleView.setTextSize(titleSize);
        }

        if (messageColor != -1)
        {
            messageView.setTextColor(messageColor);
        }

        if (messageSize != -1)
        {
            messageView.setTextSize(messageSize);
        }

        // TextUtils.isEmpty treats null and "" alike, and either hides the whole title row, not
        // just the text.
        if (!TextUtils.isEmpty(title))
        {
            titleView.setText(title);
            titleLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            titleLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message))
        {
            messageView.setText(message);
            // The scrolling movement method lets a message taller than its text view scroll inside
            // it.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            messageView.setVisibility(View.VISIBLE);
            messageView.setGravity(messageCentered ? Gravity.CENTER : Gravity.LEFT);
        }
        else
        {
            messageView.setVisibility(View.GONE);
        }

        buttonArea = rootView.findViewById(R.id.layout_button_area);
        dividerView = rootView.findViewById(R.id.view_vertical_line);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);

        // Both labels empty hides the whole button row; only confirm empty hides confirm and the
        // divider; only cancel empty hides cancel and the divider; both set shows two buttons
        // split by the divider. With default labels on, onCreate has filled both, so the last case
        // applies.
        if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText))
        {
            buttonArea.setVisibility(View.GONE);
        }

        else if (TextUtils.isEmpty(confirmText))
        {
            confirmButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        else if (TextUtils.isEmpty(cancelText))
        {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        // Example, confirm tapped with both set: callback.onConfirm(this) runs, then clickListener
        // gets BUTTON_POSITIVE and the dialog is dismissed. Dismissal happens only in the
        // clickListener branch, so with just a callback the dialog stays open until something else
        // dismisses it.
        if (v.getId() == R.id.btn_confirm)
        {
            if (callback != null)
            {
                callback.onConfirm(this);
            }

            if (clickListener != null)
            {
                clickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                // dismissAllowingStateLoss does not throw when the host has already saved its
                // state, as a plain dismiss would.
                dismissAllowingStateLoss();
            }
        }
        else if (v.getId() == R.id.btn_cancel)
        {
            if (callback != null)
            {
                callback.onCancel(this);
            }

            if (clickListener != null)
            {
                clickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Called when the dialog goes away, whether through a button or by cancelling; the callback
     * hears first, then the dismiss listener, both with the same DialogInterface.
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        if (callback != null)
        {
            callback.onDismiss(dialog);
        }

        if (dismissListener != null)
        {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so labels filled here are the ones the buttons later
        // show.
        if (useDefaultButtonText)
        {
            if (TextUtils.isEmpty(confirmText))
            {
                confirmText = getString(R.string.confirm);
            }
            if (TextUtils.isEmpty(cancelText))
            {
                cancelText = getString(R.string.cancel);
            }
        }
    }
}
