/*
 * Shows a scan-related dialog built from a custom layout with one button and two text links. Their
 * labels come from the "message", "positiveText" and "negativeText" arguments that
 * DeviceScanDialogBuilder places in the Bundle. Each view routes its click to a different listener
 * group, looked up by interface type, and the dialog closes after that click. Several lifecycle
 * callbacks are logged.
 */
package com.q360.common.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.q360.lannonex.R;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.List;

import lannonex.LannoNexLogger;

public class DeviceScanDialog extends BaseScanDialog implements View.OnClickListener {

    private Button scanButton;

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Inflates without a parent and hands the view to the builder as its custom content.
        View layout = builder.getLayoutInflater().inflate(R.layout.module_fc_dialog_empty_scan,null,false);
        builder.setCustomView(layout);
        // Keys match those written by prepareArguments; a missing or empty string leaves the
        // layout's default text in place.
        String message = getArguments().getString("message");
        String positiveText = getArguments().getString("positiveText");
        String negativeText = getArguments().getString("negativeText");
        scanButton = (Button) layout.findViewById(R.id.btn_device_scan);
        TextView tvMessage = (TextView) layout.findViewById(R.id.tv_message);
        TextView tv_re_config = (TextView) layout.findViewById(R.id.tv_re_config);
        TextView tvSearch = (TextView) layout.findViewById(R.id.tv_search);

        if(!TextUtils.isEmpty(message)){
            tvMessage.setText(message);
        }
        if(!TextUtils.isEmpty(positiveText)){
            // The re-config link shows positiveText, but onClick makes it fire the negative
            // listeners; the scan button fires the positive ones.
            tv_re_config.setText(positiveText);
        }
        if(!TextUtils.isEmpty(negativeText)){
            tvSearch.setText(negativeText);
        }
        scanButton.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tv_re_config.setOnClickListener(this);
        return builder;
    }

    @Override
    public void onClick(View v) {
        // The scan button maps to positive, the re-config link to negative and the search link to
        // neutral. Positive and negative pass a null payload along with mRequestCode.
        if(v.getId() == R.id.btn_device_scan){
            dispatchPositiveClick(null);
        }else if(v.getId() == R.id.tv_re_config){
            dispatchNegativeClick(null);
        }else if(v.getId() == R.id.tv_search){
            dispatchNeutralClick();
        }
        // Runs for every click routed here, so listeners are notified before the dialog goes away.
        dismiss();
    }

    /**
     * Notifies each registered negative listener in list order with the dialog's request code; an
     * empty list does nothing.
     */
    private void dispatchNegativeClick(Object object) {
        for (INegativeDialogListener each : getNegativeButtonDialogListeners()) {
            each.onNegativeButtonClicked(mRequestCode, object);
        }
    }

    private void dispatchPositiveClick(Object object) {
        for (IPositiveDialogListener each : getPositiveButtonDialogListeners()) {
            each.onPositiveButtonClicked(mRequestCode, object);
        }
    }

    /**
     * Neutral listeners receive only the request code, with no payload argument.
     */
    private void dispatchNeutralClick() {
        for (INeutralButtonDialogListener each : getNeutralButtonDialogListeners()) {
            each.onNeutralButtonClicked(mRequestCode);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // consume the back key so the dialog cannot be dismissed with it
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int key, KeyEvent event) {
                // Returning true for KEYCODE_BACK marks both the key-down and key-up events as
                // handled; other keys return false and keep their normal handling.
                return key == KeyEvent.KEYCODE_BACK;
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
        // Lifecycle events are logged at error level under one fixed tag.
        LannoNexLogger.errorWithTag("FcDeviceScanDialog", "onDestroy");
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

    @Override
    public void onStop() {
        super.onStop();
        LannoNexLogger.errorWithTag("FcDeviceScanDialog", "onStop");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int createDialogStyle() {
        // Supplies the theme resource the dialog is styled with.
        return R.style.module_home_bind_dialog_style;
    }


    /**
     * Returns a fresh builder on each call; builders share no state.
     */
    public static DeviceScanDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new DeviceScanDialogBuilder(context, fragmentManager);
    }

    public static class DeviceScanDialogBuilder extends BaseDialogBuilder{
        private String message;
        private String  positiveText;
        private String  negativeText;


        public DeviceScanDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, DeviceScanDialog.class);
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle arguments = new Bundle();
            arguments.putString("message",message);
            arguments.putString("positiveText",positiveText);
            arguments.putString("negativeText",negativeText);
            return arguments;
        }

        protected DeviceScanDialogBuilder asBuilder() {
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return asBuilder();
        }
    }

    /**
     * Each getter asks getDialogListeners for listeners of one interface type, and the matching
     * dispatch method then iterates that list.
     */
    protected List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeDialogListener.class);
    }

    protected List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveDialogListener.class);
    }

    protected List<INeutralButtonDialogListener> getNeutralButtonDialogListeners() {
        return getDialogListeners(INeutralButtonDialogListener.class);
    }
}
