/*
 * Two-button prompt dialog. It inflates its layout into itself, takes the message and button
 * labels through setters, and on either button hides itself through DialogManager before reporting
 * the pressed button (1 or 2) to an optional listener. createKey gives the fixed key for this
 * dialog.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.DialogManager;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

/**
 * 通用型对话框
 */
public class CommonPromptDialog extends BaseDialogView {

    private ViewGroup container;
    private Bundle args;
    private TextView contentView;

    private ButtonClickListener clickListener;

    public CommonPromptDialog(BaseViewFragment fragment, Bundle args) {
        super(fragment, args);
        // Inflating with this as root attaches the layout to the dialog and returns the dialog
        // itself, so container refers to this view.
        container = (ViewGroup) LayoutInflater.from(fragment.getAppViewActivity())
                .inflate(
                        R.layout.view_dialog_qihoo_account_common_prompt_dialog, this);
        bindViews(args);
    }

    protected void bindViews(Bundle args) {

        this.args = args;
        // Button listeners are attached only when the base fragment and container exist; otherwise
        // the buttons do nothing.
        if (baseFragment != null) {
            if (container != null) {

                contentView = (TextView) container.findViewById(R.id.content);
                container.findViewById(R.id.button1).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The dialog is hidden before the listener runs, whether or not a
                                // listener is set.
                                DialogManager.getInstance().hideView(CommonPromptDialog.this);
                                if (clickListener != null) {
                                    clickListener.onButtonClick(v, 1);
                                }
                            }
                        });
                container.findViewById(R.id.button2).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().hideView(CommonPromptDialog.this);
                                if (clickListener != null) {
                                    clickListener.onButtonClick(v, 2);
                                }
                            }

                        });
            }
        }
    }

    public void setButtonContent(String button1, String button2) {

        // Does nothing if the layout was not inflated.
        if (container == null) {
            return;
        }

        ((TextView) container.findViewById(R.id.button1_content)).setText(button1);
        ((TextView) container.findViewById(R.id.button2_content)).setText(button2);
    }

    public void setContent(CharSequence ssb) {

        contentView.setText(ssb);
        // LinkMovementMethod makes clickable spans in the content respond to taps, and the
        // transparent highlight hides the tap colour.
        contentView.setMovementMethod(new LinkMovementMethod());
        contentView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    String createKey() {
        return "qihoo_account_common_prompt_view";
    }

    /**
     * Replaces any earlier listener; passing null stops the button callbacks.
     */
    public void setOnClickEvent(ButtonClickListener buttonClickListener) {
        clickListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        /**
         * button is 1 for the first button and 2 for the second.
         */
        public void onButtonClick(View view, int button);
    }
}
