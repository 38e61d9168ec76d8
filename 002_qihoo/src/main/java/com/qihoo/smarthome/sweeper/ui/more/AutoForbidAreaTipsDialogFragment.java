/*
 * Shows a translucent, frameless tips dialog with confirm and cancel buttons and a loading
 * animation, and reports user actions to a single Listener given through setListener. Confirm and
 * cancel only notify the listener, and this class does not close the dialog for them. A tap on the
 * root view notifies onDismiss and then closes the dialog itself. A released back key also fires
 * onDismiss but is not consumed, so the dialog's default back handling still follows. The buttons
 * and the loading helper exist only after onCreateView has run initViews.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;

public class AutoForbidAreaTipsDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private LoadingAnimView loadingHelper;
    private Listener listener;
    private TextView confirmButton;
    private TextView cancelButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_FRAME;
        int theme = android.R.style.Theme_Translucent;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // comes before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_auto_forbid_area_tips, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is done here, once the dialog and view exist; it installs the dialog's key
        // listener, so any earlier one is replaced.
        getDialog().setOnKeyListener(this::handleKey);
    }

    boolean handleKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the UP action counts, so a single back press calls onDismiss once instead of once
        // for down and again for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.onDismiss(this);
            }
        }
        // Returning false leaves the key event unconsumed, so the dialog still runs its normal
        // back handling after the listener is told.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        // The whole inflated view gets a click listener, so a tap outside the buttons notifies
        // onDismiss and closes the dialog. Clicks on the buttons go to their own listeners
        // instead.
        view.setOnClickListener(this::dismissOnTap);

        confirmButton = view.findViewById(R.id.confirm_set);
        cancelButton = view.findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        loadingHelper = new LoadingAnimView(view.findViewById(R.id.layout_loading));
    }

    final void dismissOnTap(View v) {
        if (listener != null) {
            listener.onDismiss(this);
        }
        dismissAllowingStateLoss();
    }

    public void showLoading() {
        // Does nothing while the fragment has no context, that is, while it is not attached.
        if (getContext() == null) return;
        loadingHelper.startAnimationAsync();
    }

    public void hideLoading() {
        if (getContext() == null) return;
        loadingHelper.hide();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A view id other than the two buttons does nothing.
        switch (id) {
            case R.id.confirm_set:
                if (listener != null) {
                    listener.onConfirm(this);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onCancel(this);
                }
            default:
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

        void onConfirm(AutoForbidAreaTipsDialogFragment dialogFragment);

        void onCancel(AutoForbidAreaTipsDialogFragment dialogFragment);

        void onDismiss(AutoForbidAreaTipsDialogFragment dialogFragment);
    }
}
