// Stand-in for the local styled-dialog library (not served): called members only.
package com.qihoo.local.libdialog.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog whose content a subclass builds in build(Builder): title, message, a custom view and up
 * to three buttons. Listeners are the target fragment or the host activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected int mRequestCode;

    protected abstract Builder build(Builder builder);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (getTargetFragment() != null) {
            mRequestCode = getTargetRequestCode();
        } else if (args != null) {
            mRequestCode = args.getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getTheme());
        Bundle args = getArguments();
        if (args != null) {
            dialog.setCanceledOnTouchOutside(args.getBoolean(BaseDialogBuilder.ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return build(new Builder(requireContext(), inflater, container)).create();
    }

    protected <T> List<T> getDialogListeners(Class<T> listenerInterface) {
        List<T> listeners = new ArrayList<>(2);
        Fragment target = getTargetFragment();
        if (target != null && listenerInterface.isAssignableFrom(target.getClass())) {
            listeners.add(listenerInterface.cast(target));
        }
        if (getActivity() != null && listenerInterface.isAssignableFrom(getActivity().getClass())) {
            listeners.add(listenerInterface.cast(getActivity()));
        }
        return listeners;
    }

    public static class Builder {
        private final Context context;
        private final LayoutInflater inflater;
        private final ViewGroup container;
        private CharSequence title;
        private CharSequence message;
        private View customView;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final View.OnClickListener[] buttonListeners = new View.OnClickListener[3];

        public Builder(Context context, LayoutInflater inflater, ViewGroup container) {
            this.context = context;
            this.inflater = inflater;
            this.container = container;
        }

        public Context getContext() {
            return context;
        }

        public LayoutInflater getLayoutInflater() {
            return inflater;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        private Builder setButton(int index, CharSequence text, View.OnClickListener listener) {
            buttonTexts[index] = text;
            buttonListeners[index] = listener;
            return this;
        }

        /** Title, message, custom view, then a row of the buttons that have a text. */
        public View create() {
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(title)) {
                TextView tv = new TextView(context);
                tv.setText(title);
                root.addView(tv);
            }
            if (!TextUtils.isEmpty(message)) {
                TextView tv = new TextView(context);
                tv.setText(message);
                root.addView(tv);
            }
            if (customView != null) {
                root.addView(customView);
            }
            LinearLayout buttons = new LinearLayout(context);
            for (int i = 0; i < 3; i++) {
                if (!TextUtils.isEmpty(buttonTexts[i])) {
                    Button button = new Button(context);
                    button.setText(buttonTexts[i]);
                    button.setOnClickListener(buttonListeners[i]);
                    buttons.addView(button);
                }
            }
            if (buttons.getChildCount() > 0) {
                root.addView(buttons);
            }
            return root;
        }
    }
}
