/*
 * Lets the user toggle two stored preferences: whether sweeper messages are on, and whether the
 * message service is permanent. onViewCreated loads both values from PrefsHelper into the check
 * boxes. Tapping either row flips its box and persists the change. Turning messages off goes
 * through a confirmation dialog first. A permanence change is saved at once and announced with a
 * local broadcast.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

public class MessageSettingFragment extends BaseTitleFragment implements View.OnClickListener {
    private View msgLayout;
    private View permanentLayout;
    private CheckBox msgSwitch;
    private CheckBox permanentSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_message_setting, container, false);
        setupTitleBar(contentView, getString(R.string.message_setting), false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The boxes are filled here, after onCreateView has bound them through initViews, so they
        // show the stored values each time the view is rebuilt.
        boolean isMsgOn = PrefsHelper.isMsgSwitchOn(getContext(), "");
        msgSwitch.setChecked(isMsgOn);
        boolean isPermanentOn = PrefsHelper.isMessageServicePermanent(getContext());
        permanentSwitch.setChecked(isPermanentOn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews(View contentView) {
        msgLayout = contentView.findViewById(R.id.layout_msg_on_off);
        permanentLayout = contentView.findViewById(R.id.layout_message_service_permanent);
        msgSwitch = (CheckBox) contentView.findViewById(R.id.check_box_switch_msg);
        permanentSwitch = (CheckBox) contentView.findViewById(R.id.check__message_service_permanent);

        // Clicks are taken on the whole row layouts, and onClick tells the two rows apart by view
        // id.
        msgLayout.setOnClickListener(this);
        permanentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_msg_on_off:
                // The new state is the inverse of what the box shows, and the box is flipped at
                // once, even before an off change is confirmed.
                final boolean isOn = !msgSwitch.isChecked();
                msgSwitch.setChecked(isOn);
                updateMessageSwitch(isOn);
                break;
            case R.id.layout_message_service_permanent:
                final boolean isPermanentOn = !permanentSwitch.isChecked();
                permanentSwitch.setChecked(isPermanentOn);
                PrefsHelper.setMessageServicePermanent(getContext(), isPermanentOn);
                // Besides saving the preference, this sends a local broadcast that carries the new
                // value under the "isOn" extra for any registered receiver.
                Intent intent = new Intent("com.qihoo.smarthome.switch.push.service.permanent.ACTION");
                intent.putExtra("isOn", isPermanentOn);
                PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(getContext()), intent);
                break;
        }
    }

    private void updateMessageSwitch(final boolean isOn) {
        // Turning messages on is saved immediately; turning them off is saved only if the user
        // confirms in the dialog.
        if (isOn) {
            PrefsHelper.setMsgSwitch(getContext(), "", isOn);
        } else {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setMessage(getString(R.string.close_sweeper_msg_tips));
            fragment.setCancelText(getString(R.string.cancel));
            fragment.setConfirmText(getString(R.string.sure_close));
            fragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                // Starts true, so any dismissal not preceded by onConfirm counts as a refusal.
                // Example: the box is on and the row is tapped, so the box shows off; the user
                // presses back, and onDismiss sees true and stores and shows on again.
                private boolean confirmed = true;

                @Override
                public void onConfirm(DialogFragment dialog) {
                    // Cleared before dismissing, because dismissal fires onDismiss and must not
                    // undo the confirmed off state.
                    confirmed = false;
                    dialog.dismissAllowingStateLoss();
                    // isOn is always false in this branch, so this stores messages as off and
                    // keeps the box unchecked.
                    PrefsHelper.setMsgSwitch(getContext(), "", isOn);
                    msgSwitch.setChecked(isOn);
                }

                @Override
                public void onCancel(DialogFragment dialog) {
                    // Kept true so onDismiss puts the switch and the stored setting back on.
                    confirmed = true;
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // closing was not confirmed, so the switch goes back on
                    if (confirmed) {
                        PrefsHelper.setMsgSwitch(getContext(), "", true);
                        msgSwitch.setChecked(true);
                    }
                }
            });
            // Shown through the child fragment manager under a fixed tag, so the dialog is managed
            // as a child of this fragment.
            fragment.show(getChildFragmentManager(), "alert_msg_switch_dialog");
        }
    }
}
