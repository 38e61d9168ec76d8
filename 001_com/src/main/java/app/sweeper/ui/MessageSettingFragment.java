/*
 * Settings screen with two toggles stored in SweeperPrefs: one turns messages on or off, the other
 * marks the message service as permanent. Tapping a row flips its checkbox and saves the new
 * value. The permanent toggle also sends a local broadcast carrying "isOn". Turning messages off
 * first asks for confirmation in a dialog and puts the switch back on unless the user confirms.
 * initViews runs in onCreateView, before onViewCreated reads the checkboxes it assigns.
 */
package app.sweeper.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.settings.SweeperPrefs;
import app.sweeper.control.DeviceBindBaseFragment;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;

public class MessageSettingFragment extends DeviceBindBaseFragment implements View.OnClickListener {
    public MessageSettingFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_setting, container, false);
        setTitleBar(view, getString(R.string.message_setting), false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both checkboxes start from stored preferences, so the screen shows the saved state each
        // time the view is recreated.
        msgSwitch.setChecked(SweeperPrefs.isMsgSwitchOn(getContext(), ""));
        permanentSwitch.setChecked(SweeperPrefs.isMessageServicePermanent(getContext()));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The rows, not the checkboxes, receive clicks; onClick toggles each box in code.
     */
    private View msgOnOffLayout;
    private View permanentLayout;
    private CheckBox msgSwitch;
    private CheckBox permanentSwitch;

    private void initViews(View view) {
        msgOnOffLayout = view.findViewById(R.id.layout_msg_on_off);
        permanentLayout = view.findViewById(R.id.layout_message_service_permanent);

        msgSwitch = (CheckBox) view.findViewById(R.id.check_box_switch_msg);
        permanentSwitch = (CheckBox) view.findViewById(R.id.check__message_service_permanent);

        msgOnOffLayout.setOnClickListener(MessageSettingFragment.this);
        permanentLayout.setOnClickListener(MessageSettingFragment.this);
    }

    /**
     * Turning on saves at once. Turning off leaves the checkbox already unchecked by onClick but
     * writes nothing until the dialog is answered.
     */
    private void updateMsgSwitch(boolean msgEnable) {
        if (msgEnable) {
            SweeperPrefs.setMsgSwitch(getContext(), "", true);
        } else {
            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setMessage(getString(R.string.close_sweeper_msg_tips));
            fragment.setCancelText(getString(R.string.cancel));
            fragment.setConfirmText(getString(R.string.sure_close));
            fragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                // Starts true, so any dismissal that does not pass through onConfirm counts as
                // keeping messages on.
                private boolean keepOn = true;

                @Override
                public void onConfirm(androidx.fragment.app.DialogFragment fragment) {
                    // keepOn is cleared before dismissing, so the onDismiss that follows does not
                    // re-enable the switch.
                    keepOn = false;
                    fragment.dismissAllowingStateLoss();
                    SweeperPrefs.setMsgSwitch(getContext(), "", false);
                    msgSwitch.setChecked(false);
                }

                @Override
                public void onCancel(androidx.fragment.app.DialogFragment fragment) {
                    keepOn = true;
                    fragment.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (keepOn) {
                        SweeperPrefs.setMsgSwitch(getContext(), "", true);
                        msgSwitch.setChecked(true);
                    }
                }
            });
            fragment.show(getChildFragmentManager(), "alert_msg_switch_dialog");
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_message_service_permanent:
                // The new value is the inverse of the current state, e.g. an unchecked box yields
                // true, which is shown and stored before the broadcast goes out.
                boolean msgOnOff = !permanentSwitch.isChecked();
                permanentSwitch.setChecked(msgOnOff);
                SweeperPrefs.setMessageServicePermanent(getContext(), msgOnOff);
                Intent intent = new Intent("com.qihoo.smarthome.switch.push.service.permanent.ACTION");
                intent.putExtra("isOn", msgOnOff);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                break;
            case R.id.layout_msg_on_off:
                // The checkbox is updated before updateMsgSwitch, so a pending "off" is visible
                // while the confirmation dialog is open.
                msgOnOff = !msgSwitch.isChecked();
                msgSwitch.setChecked(msgOnOff);
                updateMsgSwitch(msgOnOff);
                break;
        }
    }
}
