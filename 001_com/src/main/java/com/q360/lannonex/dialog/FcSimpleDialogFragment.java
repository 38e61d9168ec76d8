/*
 * Builds a standard dialog from up to five text arguments (title, message, and positive, negative
 * and neutral button labels), adding each part only when its text is non-empty. Each button click
 * passes the fragment's request code to every listener of the matching interface that the base
 * class resolves. Negative and neutral clicks dismiss the dialog after notifying. A positive click
 * only notifies, which leaves dismissal to the listeners or to onActivityResult; that method
 * closes the dialog when request code 1002 comes back.
 */
package com.q360.lannonex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeButtonDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

import java.util.Iterator;
import java.util.List;

import lannonex.LannoNexLogger;

@Deprecated
public class FcSimpleDialogFragment extends BaseDialogFragment {

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        CharSequence title = this.getTitle();
        // TextUtils.isEmpty treats null and zero-length text alike, so a missing argument and an
        // empty string both leave the part out.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        CharSequence message = this.getMessage();
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        CharSequence positiveButton = this.getPositiveButtonText();
        if (!TextUtils.isEmpty(positiveButton)) {
            // Unlike the negative and neutral handlers, this one does not dismiss the dialog.
            builder.setPositiveButton(positiveButton, new View.OnClickListener() {
                public void onClick(View v) {
                    Iterator iterator = FcSimpleDialogFragment.this.getPositiveButtonDialogListeners().iterator();

                    while(iterator.hasNext()) {
                        IPositiveButtonDialogListener positiveButtonDialogListener = (IPositiveButtonDialogListener)iterator.next();
                        positiveButtonDialogListener.onPositiveButtonClicked(FcSimpleDialogFragment.this.mRequestCode);
                    }

                }
            });
        }

        CharSequence negativeButton = this.getNegativeButtonText();
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, new View.OnClickListener() {
                public void onClick(View v) {
                    Iterator iterator = FcSimpleDialogFragment.this.getNegativeButtonDialogListeners().iterator();

                    while(iterator.hasNext()) {
                        INegativeButtonDialogListener negativeButtonDialogListener = (INegativeButtonDialogListener)iterator.next();
                        negativeButtonDialogListener.onNegativeButtonClicked(FcSimpleDialogFragment.this.mRequestCode);
                    }

                    FcSimpleDialogFragment.this.dismiss();
                }
            });
        }

        CharSequence neutralButton = this.getNeutralButtonText();
        if (!TextUtils.isEmpty(neutralButton)) {
            builder.setNeutralButton(neutralButton, new View.OnClickListener() {
                public void onClick(View v) {
                    Iterator iterator = FcSimpleDialogFragment.this.getNeutralButtonDialogListeners().iterator();

                    while(iterator.hasNext()) {
                        INeutralButtonDialogListener neutralButtonDialogListener = (INeutralButtonDialogListener)iterator.next();
                        neutralButtonDialogListener.onNeutralButtonClicked(FcSimpleDialogFragment.this.mRequestCode);
                    }

                    FcSimpleDialogFragment.this.dismiss();
                }
            });
        }

        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1002 is handled, by logging and dismissing; results with any other
        // code are ignored.
        if (requestCode == 1002) {
            LannoNexLogger.debugWithTag("-----onActivityResult---->", String.valueOf(requestCode));
            dismiss();
        }
    }

    /**
     * Each text getter reads a fixed key from the arguments bundle, so the creator must store
     * texts under exactly these keys, and the arguments must not be null.
     */
    protected CharSequence getMessage() {
        return this.getArguments().getCharSequence("message");
    }

    /**
     * The list getters return the listeners the base class finds for each interface; an empty list
     * makes that button notify no one.
     */
    protected List<INegativeButtonDialogListener> getNegativeButtonDialogListeners() {
        return this.getDialogListeners(INegativeButtonDialogListener.class);
    }

    protected CharSequence getNegativeButtonText() {
        return this.getArguments().getCharSequence("negative_button");
    }

    protected List<INeutralButtonDialogListener> getNeutralButtonDialogListeners() {
        return this.getDialogListeners(INeutralButtonDialogListener.class);
    }

    protected CharSequence getNeutralButtonText() {
        return this.getArguments().getCharSequence("neutral_button");
    }

    protected List<IPositiveButtonDialogListener> getPositiveButtonDialogListeners() {
        return this.getDialogListeners(IPositiveButtonDialogListener.class);
    }

    protected CharSequence getPositiveButtonText() {
        return this.getArguments().getCharSequence("positive_button");
    }

    protected CharSequence getTitle() {
        return this.getArguments().getCharSequence("title");
    }
}
