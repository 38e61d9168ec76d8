/*
 * Shows a dialog with three tappable controls from its layout: scan, re-configure and look at
 * help. The builder stores no arguments, and build() inflates the custom view and sends every
 * control's clicks to onClick. onClick fans each click out to the positive, negative or neutral
 * listener list fetched through getDialogListeners, passing mRequestCode. Scan and re-configure
 * dismiss the dialog after notifying, while help leaves it open. The Back key is consumed so it
 * never closes the dialog, and several lifecycle callbacks only add a log line.
 */
package com.q360.lannonex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.q360.common.module.dialog.BaseScanDialog;
import com.q360.lannonex.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.List;

import lannonex.LannoNexLogger;

public class BleEmptyDeviceScanDialog extends BaseScanDialog implements View.OnClickListener {

    /**
     * Assigned in build() each time the dialog view is created; only used there to register the
     * click listener.
     */
    private Button scanButton;

    @Override
    protected int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    /**
     * Every listener gets mRequestCode so a listener shared by several dialogs can tell them
     * apart; every current caller passes null as eventBean.
     */
    private void notifyNegativeListeners(Object eventBean) {
        for (INegativeDialogListener listener : getNegativeButtonDialogListeners()) {
            listener.onNegativeButtonClicked(mRequestCode, eventBean);
        }
    }

    private void notifyPositiveListeners(Object eventBean) {
        for (IPositiveDialogListener listener : getPositiveButtonDialogListeners()) {
            listener.onPositiveButtonClicked(mRequestCode, eventBean);
        }
    }

    /**
     * Neutral listeners receive only the request code, with no payload.
     */
    private void notifyNeutralListeners() {
        for (INeutralButtonDialogListener listener : getNeutralButtonDialogListeners()) {
            listener.onNeutralButtonClicked(mRequestCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        LayoutInflater inflater = builder.getLayoutInflater();
        // With a null root the layout's own root layout params are not applied here; the builder
        // places the view through setCustomView.
        View view = inflater.inflate(R.layout.module_fc_dialog_ble_empty_scan, null, false);
        builder.setCustomView(view);
        scanButton = view.findViewById(R.id.btn_device_scan);
        TextView btnReConfig = view.findViewById(R.id.tv_re_config);
        TextView lookHelp = view.findViewById(R.id.tv_look_help);
        scanButton.setOnClickListener(this);
        btnReConfig.setOnClickListener(this);
        lookHelp.setOnClickListener(this);

        return builder;
    }

    @Override
    public void onClick(View v) {
        // Listeners are notified before dismiss(), so they run while the dialog is still shown.
        if (v.getId() == R.id.btn_device_scan) {
            notifyPositiveListeners(null);
            this.dismiss();
        } else if (v.getId() == R.id.tv_re_config) {
            notifyNegativeListeners(null);
            this.dismiss();
        } else if (v.getId() == R.id.tv_look_help) {
            // Unlike the other two controls, help does not dismiss, so the dialog stays open
            // behind whatever the listener does.
            notifyNeutralListeners();

        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The key listener is set on the Dialog built by the superclass, so Back is intercepted
        // before the dialog's default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // consume Back so the dialog stays open
                }
                return false; // other keys get the default handling
            }
        });
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle hook logs at error level under the tag FcDeviceScanDialog, so search logs
        // by that tag rather than the class name.
        LannoNexLogger.errorWithTag("FcDeviceScanDialog", "onDestroy");
    }

    @Override
    public void onStop() {
        super.onStop();
        LannoNexLogger.errorWithTag("FcDeviceScanDialog", "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LannoNexLogger.errorWithTag("FcDeviceScanDialog", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LannoNexLogger.errorWithTag("FcDeviceScanDialog", "onDetach");
    }

    public static BleEmptyDeviceScanDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new BleEmptyDeviceScanDialogBuilder(context, fragmentManager);
    }

    /**
     * Each getter asks the base class for the registered listeners of one interface type; the
     * notify methods iterate these lists.
     */
    protected List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveDialogListener.class);
    }

    protected List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeDialogListener.class);
    }
    protected List<INeutralButtonDialogListener> getNeutralButtonDialogListeners() {
        return getDialogListeners(INeutralButtonDialogListener.class);
    }

    public static class BleEmptyDeviceScanDialogBuilder extends BaseDialogBuilder {

        public BleEmptyDeviceScanDialogBuilder(Context context, FragmentManager fragmentManager) {
            // The dialog class is handed to the base builder so it knows which fragment to create.
            super(context, fragmentManager, BleEmptyDeviceScanDialog.class);
        }

        @Override
        protected BaseDialogBuilder self() {
            return getBuilderSelf();
        }
        /**
         * self() delegates here; this method returns the concrete builder type for chained calls.
         */
        protected BleEmptyDeviceScanDialogBuilder getBuilderSelf() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            // An empty Bundle means the dialog's content comes only from its layout, not from
            // arguments.
            return new Bundle();
        }
    }
}
