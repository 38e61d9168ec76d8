// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeButtonDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

/**
 * Title, message and up to three buttons; a click tells the listeners of that button, then the
 * dialog closes.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    protected static final String ARG_MESSAGE = "message";
    protected static final String ARG_TITLE = "title";
    protected static final String ARG_POSITIVE_BUTTON = "positive_button";
    protected static final String ARG_NEGATIVE_BUTTON = "negative_button";
    protected static final String ARG_NEUTRAL_BUTTON = "neutral_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager, SimpleDialogFragment.class);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (IPositiveButtonDialogListener listener : getDialogListeners(IPositiveButtonDialogListener.class)) {
                    listener.onPositiveButtonClicked(mRequestCode);
                }
                dismissAllowingStateLoss();
            }
        });
        builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (INegativeButtonDialogListener listener : getDialogListeners(INegativeButtonDialogListener.class)) {
                    listener.onNegativeButtonClicked(mRequestCode);
                }
                dismissAllowingStateLoss();
            }
        });
        builder.setNeutralButton(args.getCharSequence(ARG_NEUTRAL_BUTTON), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (INeutralButtonDialogListener listener : getDialogListeners(INeutralButtonDialogListener.class)) {
                    listener.onNeutralButtonClicked(mRequestCode);
                }
                dismissAllowingStateLoss();
            }
        });
        return builder;
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;
        private CharSequence neutralButtonText;

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager,
                Class<? extends SimpleDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            return setTitle(mContext.getString(titleResourceId));
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageResourceId) {
            return setMessage(mContext.getText(messageResourceId));
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            return setPositiveButtonText(mContext.getString(textResourceId));
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            positiveButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            return setNegativeButtonText(mContext.getString(textResourceId));
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            negativeButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNeutralButtonText(CharSequence text) {
            neutralButtonText = text;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, title);
            args.putCharSequence(ARG_MESSAGE, message);
            args.putCharSequence(ARG_POSITIVE_BUTTON, positiveButtonText);
            args.putCharSequence(ARG_NEGATIVE_BUTTON, negativeButtonText);
            args.putCharSequence(ARG_NEUTRAL_BUTTON, neutralButtonText);
            return args;
        }
    }
}
