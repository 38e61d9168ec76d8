/*
 * Settings screen for one sweeper, keyed by the inherited sn, that turns taps on its rows into
 * device commands, local preference changes or navigation to other screens. onCreate reads the
 * model and mop status from the arguments, onCreateView binds every view in onPlusClick, and
 * onViewCreated creates and registers a SweeperController before refreshViews fills the rows, so
 * the controller must exist before any refresh or click. Toggle rows flip their control at once,
 * send a command through the controller, keep the returned task id and lock the row. The
 * controller callbacks onDataReceived, onCommandResult and onNotify match that id to unlock the
 * row and, on failure or timeout, restore the value the controller holds. Unbind, remove and share
 * go through SweeperApi on an IO thread, with results handled on the main thread and tied to the
 * DESTROY_VIEW event.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.AreaUnitUtils;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.StringPickerDialogFragment;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.InviteInfo;
import com.qihoo.smarthome.sweeper.entity.InviteInfoList;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import api.SweeperApi;
import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import io.reactivex.Flowable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the rows wired in onPlusClick, so one onClick switch handles
 * them; the water row is the exception and reacts through waterCheckListener on its radio group
 * instead. Controller results arrive through the overridden SweeperFragment callbacks further
 * down.
 */
public class GeneralSettingFragment extends SweeperFragment implements View.OnClickListener {
    /**
     * Built in onViewCreated and unregistered in onDestroyView, so it is null until the view
     * exists. Most state reads (getSweeper) and all device commands go through it; openShareScreen
     * instead looks the sweeper up through SweeperManager.getOrCreate.
     */
    private SweeperController presenter;

    /**
     * Model string from the arguments; SweeperUtils.isSupportedModel uses it to decide whether the
     * unit and reboot rows show, and it is forwarded to the quiet-hours screens.
     */
    private String model;
    /**
     * Mop status from the arguments; Bundle.getInt gives 0 when the key is absent, and 0 makes
     * onWaterChecked refuse every water-level change. It is set only in onCreate, so it does not
     * follow the device while the screen is open.
     */
    private int mopStatus;
    /**
     * True when the sweeper role equals 1. It picks unbind versus remove for the bottom action and
     * decides whether the share row shows; it stays false until refreshViews finds a sweeper.
     */
    private boolean isOwner;

    private View layoutShareDevice;
    private View layoutSetVolume;
    private View layoutLightOnOff;
    private View layoutCarpetMode;
    private View layoutReboot;
    private View layoutDeleteMap;
    private View layoutRename;
    private View layoutReconnectDevice;
    private View layoutDeviceInfo;
    private View layoutMsgOnOff;
    private View layoutWaterPump;
    private View layoutUnit;
    private View layoutSoftAlongWall;
    private View layoutUserGuide;
    private View layoutQuietHours;

    private TextView unbindText;
    private TextView sweeperNameText;
    private RadioGroup waterRadioGroup;
    private RadioButton radioWaterLow;
    private RadioButton radioWaterMiddle;
    private RadioButton radioWaterHigh;
    private TextView unitNameText;

    private CheckBox checkBoxLed;
    private CheckBox checkBoxCarpet;
    private CheckBox checkBoxMsg;
    private CheckBox checkBoxSoftAlongWall;

    /**
     * Each progress bar is shown while a command for its row is pending and hidden again when the
     * matching setXxxEnabled(true) runs.
     */
    private ProgressBar progressBarLed;
    private ProgressBar progressBarCarpet;
    private ProgressBar progressBarWater;

    private ProgressBar progressBarSoftAlongWall;

    /**
     * Task ids returned by the controller for the latest command of each kind. The controller
     * callbacks compare their taskId against these with TextUtils.equals to decide which row a
     * result belongs to; the first match in the if-else chain wins.
     */
    private String ledTaskId;
    private String rebootTaskId;
    private String deleteMapTaskId;
    private String carpetTaskId;
    private String softAlongWallTaskId;

    private String waterTaskId;

    /**
     * Feature flags looked up in refreshViews. A flag of 0 hides its row, and onClick passes the
     * relevant flag to MapListFragment.checkSupported before it sends anything.
     */
    private SweeperSupport sweeperSupport;

    /**
     * Labels for the unit picker, metre first and foot second. The picker index is stored as-is
     * through PrefsHelper.setUnitIndex, so this order has to match the meaning of the stored
     * index.
     */
    private ArrayList<String> displayList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, model stays null and mopStatus stays 0, which blocks water-level
        // changes.
        if (arguments != null) {
            model = arguments.getString("model");
            mopStatus = arguments.getInt("mopStatus");
        }
        displayList.add(getStringSafe(R.string.meter_unit) + "(m\u00B2)");
        displayList.add(getStringSafe(R.string.foot_unit) + "(ft\u00B2)");

        // Broadcasts the SWEEPER_UPDATE action through the plugin local broadcast manager every
        // time the fragment is created.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()),
                new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_general_setting, container, false);
        setupTitleBar(view, getString(R.string.general_setup), false);
        // Binds the view fields here, before onViewCreated runs refreshViews, which reads them.
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh controller is made for each view and registered before refreshViews, which reads
        // the sweeper from it.
        presenter = new SweeperController(sn, this);
        presenter.register();
        refreshViews();
    }

    @Override
    public void onDestroyView() {
        // Pairs with register in onViewCreated; the controller is dropped with the view it was
        // created for.
        presenter.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view field and sets this fragment as click listener on the rows and on the
     * unbind text. Checkboxes, progress bars and the radio buttons are searched inside their own
     * row layout, except the message and soft-along-wall checkboxes, which are searched in the
     * whole view.
     */
    private void onPlusClick(View view) {
        layoutShareDevice = view.findViewById(R.id.layout_share_device);
        layoutSetVolume = view.findViewById(R.id.layout_set_volume);
        layoutLightOnOff = view.findViewById(R.id.layout_light_on_off);
        layoutCarpetMode = view.findViewById(R.id.layout_carpet_mode_on_off);
        layoutReboot = view.findViewById(R.id.layout_reboot);
        layoutDeleteMap = view.findViewById(R.id.layout_delete_map);
        layoutRename = view.findViewById(R.id.layout_rename);
        layoutReconnectDevice = view.findViewById(R.id.layout_reconnect_device);
        layoutDeviceInfo = view.findViewById(R.id.layout_device_info);
        layoutMsgOnOff = view.findViewById(R.id.layout_msg_on_off);
        layoutWaterPump = view.findViewById(R.id.layout_water_pump);
        layoutUserGuide = view.findViewById(R.id.layout_user_guide);
        layoutUnit = view.findViewById(R.id.layout_unit);
        layoutSoftAlongWall = view.findViewById(R.id.layout_soft_along_wall);
        layoutQuietHours = view.findViewById(R.id.layout_quiet_hours);

        unbindText = (TextView) view.findViewById(R.id.text_unbind_device);
        sweeperNameText = (TextView) layoutRename.findViewById(R.id.text_sweeper_name);
        // The water row gets no click listener below; its radio group is wired to
        // waterCheckListener later, in setWaterPumpState.
        waterRadioGroup = (RadioGroup) layoutWaterPump.findViewById(R.id.radio_group);
        radioWaterLow = (RadioButton) waterRadioGroup.findViewById(R.id.radio_water_low);
        radioWaterMiddle = (RadioButton) waterRadioGroup.findViewById(R.id.radio_water_middle);
        radioWaterHigh = (RadioButton) waterRadioGroup.findViewById(R.id.radio_water_high);
        unitNameText = (TextView) layoutUnit.findViewById(R.id.text_unit_name);

        progressBarLed = (ProgressBar) layoutLightOnOff.findViewById(R.id.progress_bar_led);
        progressBarCarpet = (ProgressBar) layoutCarpetMode.findViewById(R.id.progress_bar_carpet);
        progressBarWater = (ProgressBar) layoutWaterPump.findViewById(R.id.progress_bar_water);
        progressBarSoftAlongWall = (ProgressBar) layoutSoftAlongWall.findViewById(R.id.progress_bar_soft_along_wall);

        checkBoxLed = (CheckBox) layoutLightOnOff.findViewById(R.id.check_box_switch);
        checkBoxCarpet = (CheckBox) layoutCarpetMode.findViewById(R.id.check_box_switch_carpet);
        checkBoxMsg = (CheckBox) view.findViewById(R.id.check_box_switch_msg);
        checkBoxSoftAlongWall = (CheckBox) view.findViewById(R.id.check_box_soft_along_wall);

        layoutShareDevice.setOnClickListener(this);
        layoutSetVolume.setOnClickListener(this);
        layoutLightOnOff.setOnClickListener(this);
        layoutCarpetMode.setOnClickListener(this);
        layoutReboot.setOnClickListener(this);
        layoutDeleteMap.setOnClickListener(this);
        layoutRename.setOnClickListener(this);
        layoutReconnectDevice.setOnClickListener(this);
        layoutDeviceInfo.setOnClickListener(this);
        layoutMsgOnOff.setOnClickListener(this);

        unbindText.setOnClickListener(this);
        layoutUserGuide.setOnClickListener(this);
        layoutUnit.setOnClickListener(this);
        layoutSoftAlongWall.setOnClickListener(this);
        layoutQuietHours.setOnClickListener(this);
    }

    /**
     * Copies the current controller and SweeperManager data into the rows. Blocks whose data is
     * null leave the views as the layout or an earlier call set them.
     */
    private void refreshViews() {

        // 刷新sweeper
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            // Role 1 counts as owner; any other role value is treated as a shared user.
            isOwner = sweeper.getRole() == 1;
            unbindText.setText(isOwner ? R.string.unbind : R.string.remove_deivce);
            sweeperNameText.setText(sweeper.getTitle());
            // The message switch lives in local preferences per sn, not on the device, so no
            // command is sent for it.
            checkBoxMsg.setChecked(PrefsHelper.isMsgSwitchOn(getContext(), sn));
            // The delete-map row is hidden whenever a sweeper is found, whatever its support flag
            // says.
            layoutDeleteMap.setVisibility(View.GONE);
        }

        // 刷新设备功能支持
        sweeperSupport = SweeperManager.querySweeperSupport(sn);
        // Only the value 0 hides a row; any other flag value shows it. When no support data
        // exists, these rows keep their layout visibility.
        if (sweeperSupport != null) {
            layoutCarpetMode.setVisibility(
                    sweeperSupport.getCarpetMode() == 0 ? View.GONE : View.VISIBLE);
            layoutWaterPump.setVisibility(
                    sweeperSupport.getWaterPump() == 0 ? View.GONE : View.VISIBLE);
            layoutSoftAlongWall.setVisibility(
                    sweeperSupport.getSoftAlongWall() == 0 ? View.GONE : View.VISIBLE);
        }

        // Uses isOwner, which keeps its previous value, false at first, if no sweeper was found
        // above.
        layoutShareDevice.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        // Note the negation: when isSupportedModel(model) returns true, both the unit and reboot
        // rows are hidden, and they show for every other model, including a null one.
        boolean visible = !SweeperUtils.isSupportedModel(model);
        layoutUnit.setVisibility(visible ? View.VISIBLE : View.GONE);
        layoutReboot.setVisibility(visible ? View.VISIBLE : View.GONE);

        // 刷新状态
        setLedState();
        // Each set*State call copies one value from the controller into its control; none of them
        // changes enabled state or the progress bars.
        setCarpetState();
        setWaterPumpState();
        setSoftAlongWallState();
        // The unit label is read from preferences, so it follows whatever index the picker last
        // stored.
        unitNameText.setText(AreaUnitUtils.getLengthUnitName(getContext()));
    }

    @Override
    public void onTitleChanged() {
        // Only the name label is refreshed here; the other rows keep their current state.
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            sweeperNameText.setText(sweeper.getTitle());
        }
    }

    /**
     * Feature rows first go through checkSupported with the support flag; only then is the command
     * sent and the row locked.
     */
    @Override
    public void onClick(View v) {
        // Every row is matched by view id; ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.layout_carpet_mode_on_off:
                if (MapListFragment.checkSupported(getContext(), sweeperSupport.getCarpetMode(), true)) {
                    // Flips the current value: an unchecked box sends true. The box shows the new
                    // value before any reply arrives; onCommandResult and onNotify reset it from
                    // controller state if the command fails or times out.
                    boolean carpetMode = !checkBoxCarpet.isChecked();
                    carpetTaskId = presenter.sendCarpetCommand(carpetMode);
                    checkBoxCarpet.setChecked(carpetMode);
                    // Locks the row and shows its spinner until a callback carries carpetTaskId.
                    setCarpetEnabled(false);
                }
                break;

            case R.id.layout_delete_map:
                if (MapListFragment.checkSupported(getContext(), sweeperSupport.getDeleteMap(), true)) {
                    showDeleteMapDialog();
                    // The stat is recorded as soon as the dialog opens, before the user confirms.
                    StatUtils.addStatNumber(getContext(), "1055");
                }
                break;
            case R.id.layout_device_info:
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                // Opens the networkinfo screen for this sn.
                FragmentsActivity.startFragment2(getContext(), "networkinfo", bundle);
                break;

            case R.id.layout_light_on_off:
                if (MapListFragment.checkSupported(getContext(), sweeperSupport.getLed(), true)) {
                    boolean on = !checkBoxLed.isChecked();
                    checkBoxLed.setChecked(on);
                    ledTaskId = presenter.sendLedCommand(on);
                    setLedEnabled(false);
                    StatUtils.addStatNumber(getContext(), "1059");
                }
                break;

            case R.id.layout_msg_on_off:
                // No device command: the new value is handed to setMsgSwitch, which may ask for
                // confirmation before storing it.
                boolean msgSwitch = !checkBoxMsg.isChecked();
                checkBoxMsg.setChecked(msgSwitch);
                setMsgSwitch(msgSwitch);
                break;

            case R.id.layout_quiet_hours:
                bundle = new Bundle();
                bundle.putString("sn", sn);
                bundle.putString("model", model);
                // Only the value 1 picks the v2 quiet-hours screen; any other value opens the
                // original one.
                if (sweeperSupport.getMultiQuietHours() == 1) {
                    FragmentsActivity.startFragment2(getContext(), "quiet_hours_v2", bundle);
                } else {
                    FragmentsActivity.startFragment2(getContext(), "quiet_hours", bundle);
                }
                break;

            case R.id.layout_reboot:
                if (MapListFragment.checkSupported(getContext(), sweeperSupport.getReboot(), true)) {
                    // Shows the reboot confirmation; the command itself is sent only when the user
                    // confirms.
                    openAddDeviceSelect();
                    StatUtils.addStatNumber(getContext(), "1053");
                }
                break;

            case R.id.layout_reconnect_device:
                // With no sweeper known, the tap does nothing.
                Sweeper sweeper = presenter.getSweeper();
                if (sweeper != null) {
                    bundle = new Bundle();
                    bundle.putString("model", sweeper.getModel());
                    FragmentsActivity.startFragment4(getContext(), "confirm_device_ready", bundle);
                }
                break;

            case R.id.layout_rename:
                bundle = new Bundle();
                bundle.putString("sn", sn);
                bundle.putString("title", getString(R.string.modify_device_name));
                bundle.putString("hint", getStringSafe(R.string.sweeper_360));
                // The rename dialog gets sn, title and hint; no listener is attached here, and the
                // name label is updated through onTitleChanged.
                app.sweeper.ui.RenameDialogFragment dialog = new app.sweeper.ui.RenameDialogFragment();
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "dialog_rename");
                break;

            case R.id.layout_set_volume:
                if (MapListFragment.checkSupported(getContext(), sweeperSupport.getVolume(), true)) {
                    bundle = new Bundle();
                    bundle.putString("sn", sn);
                    FragmentsActivity.startFragment2(getContext(), "set_volume", bundle);
                    StatUtils.addStatNumber(getContext(), "1051");
                }
                break;

            case R.id.layout_share_device:
                shareSweeper();
                break;

            case R.id.layout_soft_along_wall:
                if (MapListFragment.checkSupported(getContext(), sweeperSupport.getSoftAlongWall(), true)) {
                    // Soft along wall is sent as an int, 1 for on and 0 for off, unlike the
                    // boolean LED and carpet commands.
                    boolean softAlongWall = !checkBoxSoftAlongWall.isChecked();
                    checkBoxSoftAlongWall.setChecked(softAlongWall);
                    softAlongWallTaskId = presenter.sendSoftAlongWallCommand(softAlongWall ? 1 : 0);
                    setSoftAlongWallEnabled(false);
                }
                break;

            case R.id.layout_unit:
                bundle = new Bundle();
                bundle.putStringArrayList("display_list", displayList);
                // The stored index is clamped before use: with two labels, a stored value of -1 or
                // 2 opens the picker at 0, the metre entry.
                int unitIndex = PrefsHelper.getUnitIndex(getContext());
                bundle.putInt("index",
                        unitIndex < 0 || unitIndex >= displayList.size() ?
                                0 : unitIndex);
                StringPickerDialogFragment unitDialog = new StringPickerDialogFragment();
                unitDialog.setArguments(bundle);
                // The pick is handled by unitPickerListener, which stores the index and broadcasts
                // the change.
                unitDialog.setListener(unitPickerListener);
                unitDialog.show(getChildFragmentManager(), "string_picker_dialog");
                break;

            case R.id.layout_user_guide:
                sweeper = presenter.getSweeper();
                String url;
                // Only a model that equals "S6" gets the main guide URL; every other model, and a
                // missing sweeper, gets the s5 URL.
                if (sweeper != null && TextUtils.equals(sweeper.getModel(), "S6")) {
                    url = getStringSafe(R.string.url_user_guide);
                } else {
                    url = getStringSafe(R.string.url_user_guide_s5);
                }
                WebViewActivity.start(getContext(), url,
                        getStringSafe(R.string.user_guide_text));
                break;

            case R.id.text_unbind_device:
                AlertDialogFragment alertDialog = new AlertDialogFragment();
                // The message is chosen from isOwner as it stands when the row is tapped.
                alertDialog.setMessage(
                        getString(isOwner ? R.string.unbind_deivce_need_reconfigure
                                : R.string.the_device_will_removed_from_homepage));
                alertDialog.setMessageCentered(true);
                alertDialog.setCallback(
                        new AlertDialogFragment.AlertDialogListener() {
                            @Override
                            public void onConfirm(DialogFragment dialog) {
                                dialog.dismiss();
                                // isOwner is read again when confirm is tapped, which decides
                                // between the unbind and remove requests.
                                if (isOwner) {
                                    unbindDevice();
                                } else {
                                    removeDevice();
                                }
                            }

                            @Override
                            public void onCancel(DialogFragment dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                alertDialog.show(getChildFragmentManager(), "alert_dialog_unbind");
                // Recorded when the dialog opens, whether or not the user goes on to confirm.
                StatUtils.addStatNumber(getContext(), "1024");
                break;

            default:
                break;
        }
    }

    /**
     * Reboot confirmation dialog; confirm sends the command and cancel only closes the dialog.
     */
    private void openAddDeviceSelect() {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setMessage(getString(R.string.reboot_now));
        alertDialog.setMessageCentered(true);
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setConfirmText(getString(R.string.confirm));
        alertDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                // dismissAllowingStateLoss avoids an IllegalStateException if the fragment state
                // was already saved when the button is tapped.
                dialog.dismissAllowingStateLoss();
                // The task id is kept so the 21024 branch of onDataReceived can show the reboot
                // outcome.
                rebootTaskId = presenter.sendRebootCommand(1000);
                StatUtils.addStatNumber(getContext(), "1054");
            }

            @Override
            public void onCancel(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alertDialog.show(getChildFragmentManager(), "alert_reboot_dialog");
    }

    /**
     * Delete-map confirmation with the same pattern; no row is locked, and the only follow-up is
     * the success toast in onDataReceived.
     */
    private void showDeleteMapDialog() {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setMessage(getString(R.string.delete_map_tips));
        alertDialog.setMessageCentered(true);
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setConfirmText(getString(R.string.confirm));
        alertDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                // Stored for matching in onDataReceived, which toasts when a 21024 reply with this
                // id arrives.
                deleteMapTaskId = presenter.sendDeleteMapCommand();
                StatUtils.addStatNumber(getContext(), "1056");
            }

            @Override
            public void onCancel(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alertDialog.show(getChildFragmentManager(), "alert_del_map_dialog");
    }

    @Override
    public void onStatusChanged(String command, String taskId) {
        // Only logs; no view changes on this callback.
        Logger.error("onSendCmdStart(cmd=" + command + ", taskid=" + taskId + ")");
    }

    /**
     * Failure path, handled only for command 21024. The first task id that matches restores its
     * control from controller state and unlocks its row. The error toast is shown for any 21024
     * failure, even one that matches no row, such as reboot or delete map.
     */
    @Override
    public void onCommandResult(String command, int errCode, String errMsg, String taskId) {
        Logger.error("onSendCmdFaild(cmd=" + command + ", code=" + errCode + ", msg=" + errMsg + ", taskid="
                + taskId + ")");
        if (TextUtils.equals(command, "21024")) {
            if (TextUtils.equals(ledTaskId, taskId)) {
                setLedState();
                setLedEnabled(true);
            } else if (TextUtils.equals(carpetTaskId, taskId)) {
                setCarpetState();
                setCarpetEnabled(true);
            } else if (TextUtils.equals(waterTaskId, taskId)) {
                setWaterPumpState();
                setWaterPumpEnabled(true);
            } else if (TextUtils.equals(softAlongWallTaskId, taskId)) {
                setSoftAlongWallState();
                setSoftAlongWallEnabled(true);
            }
            ToastUtil.show(getContext(), errMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Success path with two reply codes. A 20001 reply unlocks the matching toggle row. A 21024
     * reply reports reboot or delete-map results, or else unlocks a toggle row without changing
     * its checked state.
     */
    @Override
    public void onDataReceived(String command, String data, String taskId) {
        Logger.error("onResponse(cmd=" + command + ", data=" + data + ", taskid=" + taskId + ")");
        // Clears the LED, carpet and water ids once matched, in addition to unlocking the row.
        if (TextUtils.equals(command, "20001")) {
            Logger.error("mTaskIdLed=" + ledTaskId + ", taskid=" + taskId);
            if (TextUtils.equals(ledTaskId, taskId)) {
                ledTaskId = null;
                setLedEnabled(true);
            } else if (TextUtils.equals(carpetTaskId, taskId)) {
                carpetTaskId = null;
                setCarpetEnabled(true);
            } else if (TextUtils.equals(waterTaskId, taskId)) {
                waterTaskId = null;
                setWaterPumpEnabled(true);
            } else if (TextUtils.equals(softAlongWallTaskId, taskId)) {
                setSoftAlongWallEnabled(true);
            }
        }

        if (TextUtils.equals(command, "21024")) {
            // Reboot is checked first, so it wins if several stored ids are equal.
            if (TextUtils.equals(rebootTaskId, taskId)) {
                int code = CommonUtils2.getJsonInt(data, "code");
                // A code of -5 shows the firmware-update message and skips the state refresh; any
                // other code, including one read from data without that key, counts as sent and
                // asks the controller for fresh state.
                if (code == -5) {
                    ToastUtil.show(getContext(), R.string.not_available_in_firmware_update,
                            Toast.LENGTH_LONG);
                } else {
                    ToastUtil.show(getContext(), R.string.send_reboot_cmd_ok, Toast.LENGTH_SHORT);
                    presenter.refreshSweeperState();
                }
            } else if (TextUtils.equals(deleteMapTaskId, taskId)) {
                ToastUtil.show(getContext(), R.string.send_delete_map_cmd_ok, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(ledTaskId, taskId)) {
                setLedEnabled(true);
            } else if (TextUtils.equals(carpetTaskId, taskId)) {
                setCarpetEnabled(true);
            } else if (TextUtils.equals(waterTaskId, taskId)) {
                setWaterPumpEnabled(true);
            } else if (TextUtils.equals(softAlongWallTaskId, taskId)) {
                setSoftAlongWallEnabled(true);
            }
        }
    }

    /**
     * Timeout path, as the log text says, again only for command 21024. LED and carpet restore
     * their value, unlock and show a timeout toast; water and soft along wall restore and unlock
     * without a toast.
     */
    @Override
    public void onNotify(String command, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + command + ", taskid=" + taskId + ")");
        if (TextUtils.equals(command, "21024")) {
            if (TextUtils.equals(ledTaskId, taskId)) {
                setLedState();
                setLedEnabled(true);
                ToastUtil.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(carpetTaskId, taskId)) {
                setCarpetState();
                setCarpetEnabled(true);
                ToastUtil.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(waterTaskId, taskId)) {
                setWaterPumpState();
                setWaterPumpEnabled(true);
            } else if (TextUtils.equals(softAlongWallTaskId, taskId)) {
                setSoftAlongWallState();
                setSoftAlongWallEnabled(true);
            }
        }
    }

    /**
     * Checked only when the controller value is exactly 1; any other value unchecks, and a missing
     * sweeper leaves the box as it is.
     */
    private void setLedState() {
        Logger.error("setLedState()");
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("sweeper.getLed()=" + sweeper.getLed());
            checkBoxLed.setChecked(sweeper.getLed() == 1);
        }
    }

    /**
     * Disabling locks both row and checkbox and shows the spinner; enabling reverses all three.
     * The carpet and soft-along-wall versions follow the same rule.
     */
    private void setLedEnabled(boolean enabled) {
        layoutLightOnOff.setEnabled(enabled);
        checkBoxLed.setEnabled(enabled);
        progressBarLed.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void setCarpetState() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            // The carpet switch mirrors the sweeper's auto-boost value, checked only when it
            // equals 1.
            checkBoxCarpet.setChecked(sweeper.getAutoBoost() == 1);
        }
    }

    private void setCarpetEnabled(boolean enabled) {
        layoutCarpetMode.setEnabled(enabled);
        checkBoxCarpet.setEnabled(enabled);
        progressBarCarpet.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void setSoftAlongWallState() {
        Logger.error("setSoftAlongWallState()");
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("sweeper.getSoft()=" + sweeper.getSoft());
            // Checked only when the soft value is exactly 1.
            checkBoxSoftAlongWall.setChecked(sweeper.getSoft() == 1);
        }
    }

    private void setSoftAlongWallEnabled(boolean enabled) {
        layoutSoftAlongWall.setEnabled(enabled);
        checkBoxSoftAlongWall.setEnabled(enabled);
        progressBarSoftAlongWall.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    ////////////////////////// 水泵大小 //////////////////////////////
    private void setWaterPumpState() {
        Logger.error("setWaterPump()");
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            Logger.error("sweeper.getWater()=" + sweeper.getWater());
            // The listener is removed while checking in code so this update does not reach
            // onWaterChecked and send a command back to the device. It is attached here for the
            // first time, so the group has no listener until a sweeper has been found.
            waterRadioGroup.setOnCheckedChangeListener(null);
            waterRadioGroup.check(waterLevelToRadioId(sweeper.getWater()));
            waterRadioGroup.setOnCheckedChangeListener(waterCheckListener);
        }
    }

    /**
     * Method reference to onWaterChecked, kept in a field so the same instance can be removed and
     * put back in setWaterPumpState.
     */
    private RadioGroup.OnCheckedChangeListener waterCheckListener = this::onWaterChecked;

    /**
     * Runs on every checked change in the water group made while the listener is attached.
     */
    void onWaterChecked(RadioGroup group, int checkedId) {
        Logger.error("onCheckedChanged(group=" + group + ", checkedId=" + checkedId + ")");
        // With no mop fitted (status 0), the selection is put back to the controller value and a
        // centred long toast asks for the tank and mop first.
        if (mopStatus == 0) {
            Sweeper sweeper = presenter.getSweeper();
            if (sweeper != null) {
                waterRadioGroup.check(waterLevelToRadioId(sweeper.getWater()));
            }
            ToastUtil.show(getContext(), R.string.install_water_tank_and_mop_first,
                    Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            // Low, middle and high send levels 1, 2 and 3, the reverse of waterLevelToRadioId; any
            // other id sends nothing and leaves the group unlocked.
            switch (checkedId) {
                case R.id.radio_water_low:
                    waterTaskId = presenter.sendWaterCommand(1);
                    setWaterPumpEnabled(false);
                    break;
                case R.id.radio_water_middle:
                    waterTaskId = presenter.sendWaterCommand(2);
                    setWaterPumpEnabled(false);
                    break;
                case R.id.radio_water_high:
                    waterTaskId = presenter.sendWaterCommand(3);
                    setWaterPumpEnabled(false);
                    break;
            }
        }
    }

    private void setWaterPumpEnabled(boolean enabled) {
        radioWaterLow.setEnabled(enabled);
        radioWaterMiddle.setEnabled(enabled);
        radioWaterHigh.setEnabled(enabled);
        // INVISIBLE rather than GONE, so the spinner keeps its space in the row.
        progressBarWater.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Stores the picked index, refreshes the unit label from the same preference, then broadcasts
     * the unit-changed action through the plugin local broadcast manager.
     */
    StringPickerDialogFragment.OnPickListener unitPickerListener = new StringPickerDialogFragment.OnPickListener() {
        @Override
        public void onPick(StringPickerDialogFragment fragment, int index) {
            PrefsHelper.setUnitIndex(getContext(), index);
            unitNameText.setText(AreaUnitUtils.getLengthUnitName(getContext()));
            com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()),
                    new Intent("com.qihoo.smarthome.unit.changed.ACTION"));
        }
    };

    /**
     * Owner path. The request runs on the IO scheduler, results come back on the main thread, and
     * the stream is tied to the DESTROY_VIEW event through observeEvent.
     */
    private void unbindDevice() {
        SweeperApi.getInstance()
                .unbindDevice(sn)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorInfoObserver<ErrorInfo>() {
                    @Override
                    public void onSuccess(ErrorInfo errorInfo) {
                        super.onSuccess(errorInfo);
                        ToastUtil.show(getContext(), R.string.unbind_ok, Toast.LENGTH_LONG);
                        // RESULT_OK is set before finishing so the calling screen receives it.
                        setResultCode(Activity.RESULT_OK);
                        finishActivity();
                    }

                    @Override
                    public void onFailed(ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);
                        // Error numbers 204 and 205 are handled exactly like success: toast,
                        // RESULT_OK and finish. Any other number shows the server message after
                        // the failure text.
                        if (errorInfo.getErrno() == 204 || errorInfo.getErrno() == 205) {
                            onSuccess(errorInfo);
                        } else {
                            ToastUtil.show(getContext(),
                                    getString(R.string.unbind_failed) + ":" + errorInfo.getErrmsg(),
                                    Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Fetches the invite list and hands a successful response to doShareSweeper. The stat is
     * recorded as soon as the request starts, whatever its outcome.
     */
    private void shareSweeper() {
        Logger.error("shareSweeper()");
        SweeperApi.getInstance()
                .getInviteList(sn)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HeadObserver<InviteInfoList>() {
                    @Override
                    public void onSuccess(Head<InviteInfoList> inviteInfoListHead) {
                        super.onSuccess(inviteInfoListHead);
                        doShareSweeper(inviteInfoListHead);
                    }

                    @Override
                    public void onFailed(ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);
                        Logger.error("shareSweeper -> onFailed(errorInfo=" + errorInfo + ")");
                        ToastUtil.show(getContext(),
                                getString(R.string.error) + ":" + errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger.error("shareSweeper -> onError(throwable=" + throwable + ")");

                        String shareText = throwable.getMessage();
                        // Unknown host, connection failure and socket timeout all show the generic
                        // network message; any other throwable shows its own message.
                        if (throwable instanceof UnknownHostException
                                || throwable instanceof ConnectException
                                || throwable instanceof SocketTimeoutException) {
                            shareText = getString(R.string.error_network_anomaly);
                        }
                        ToastUtil.show(getContext(), shareText, Toast.LENGTH_SHORT);
                    }
                });
        StatUtils.addStatNumber(getContext(), "1022");
    }

    /**
     * CheckResult is suppressed because the Disposable from subscribe is not kept. Head, then
     * data, then list; the list is flattened, the accepted invites are kept and collected, and the
     * text is built from them. The BiConsumer receives either the text or, if any step fails, a
     * null text with the throwable.
     */
    @SuppressLint("CheckResult")
    private void doShareSweeper(Head<InviteInfoList> inviteInfoListHead) {
        Logger.error("doShareSweeper(inviteInfoListHead=" + inviteInfoListHead + ")");
        Flowable.just(inviteInfoListHead)
                .compose(this.<Head<InviteInfoList>>observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .map((Head<InviteInfoList> head) -> head.getData())
                .map((InviteInfoList inviteInfoList) -> inviteInfoList.getList())
                .flatMapIterable((List<InviteInfo> inviteInfos) -> inviteInfos)
                .filter((InviteInfo inviteInfo) -> isInviteAccepted(inviteInfo))
                .toList()
                .map((List<InviteInfo> acceptedList) -> getShareStatusText(acceptedList))
                .subscribe((String shareText, Throwable throwable) -> openShareScreen(shareText, throwable));
    }

    /**
     * Only invite status 1 counts as accepted; every other status is filtered out.
     */
    static boolean isInviteAccepted(InviteInfo inviteInfo) {
        return inviteInfo.getInviteStatus() == 1;
    }

    /**
     * Picks the share summary by count: 0 shows the not-shared text, 1 shows that person's
     * nickname, and larger counts, such as 3, show the number of people.
     */
    String getShareStatusText(List<InviteInfo> acceptedInvites) {
        if (acceptedInvites.size() == 0) {
            return getString(R.string.not_share);
        } else if (acceptedInvites.size() == 1) {
            return getString(R.string.have_to_share_with, acceptedInvites.get(0).getNickName());
        }
        return getString(R.string.shared_to_x_person, acceptedInvites.size());
    }

    /**
     * Sweeper details come from SweeperManager rather than the controller. getContext is checked
     * because the pipeline can finish after the fragment detaches. An error from doShareSweeper
     * still reaches here and broadcasts, carrying a null shareText.
     */
    void openShareScreen(String shareText, Throwable e) {
        Logger.error("doShareSweeper -> accept(shareText=" + shareText + ", throwable=" + e + ")");
        SweeperManager sweeperManager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = sweeperManager.getSweeper();
        if (sweeper != null) {
            if (getContext() != null) {
                Intent intent = new Intent("com.smart.home.camera.start.addshare");
                intent.putExtra("sn", sn);
                intent.putExtra("devtype", 3);
                intent.putExtra("devName", sweeper.getTitle());
                intent.putExtra("model", sweeper.getModel());
                intent.putExtra("shareText", shareText);
                intent.putExtra("formHost", false);
                com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), intent);
            }
        }
    }

    /**
     * Non-owner path: only the share is deleted. Unlike unbindDevice, every failure shows the
     * error message, with no error numbers treated as success.
     */
    private void removeDevice() {
        SweeperApi.getInstance()
                .deleteShare(sn)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorInfoObserver<ErrorInfo>() {
                    @Override
                    public void onSuccess(ErrorInfo errorInfo) {
                        super.onSuccess(errorInfo);
                        ToastUtil.show(getContext(), R.string.remove_device_ok, Toast.LENGTH_LONG);
                        setResultCode(Activity.RESULT_OK);
                        finishActivity();
                    }

                    @Override
                    public void onFailed(ErrorInfo errorInfo) {
                        super.onFailed(errorInfo);
                        ToastUtil.show(getContext(),
                                getString(R.string.remove_deivce_failed) + ":" + errorInfo.getErrmsg(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        ToastUtil.show(getContext(), R.string.error_network_anomaly, Toast.LENGTH_LONG);
                    }
                });
    }

    private void setMsgSwitch(boolean on) {
        // Turning messages on is stored at once with no dialog.
        if (on) {
            PrefsHelper.setMsgSwitch(getContext(), sn, on);
            return;
        }

        // Turning off asks first; onClick has already unchecked the box. Confirm stores false, and
        // cancel stores true and re-checks the box.
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setMessage(getString(R.string.close_sweeper_msg_tips));
        alertDialog.setCancelText(getString(R.string.cancel));
        alertDialog.setConfirmText(getString(R.string.sure_close));
        alertDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                PrefsHelper.setMsgSwitch(getContext(), sn, false);
                checkBoxMsg.setChecked(false);
            }

            @Override
            public void onCancel(DialogFragment dialog) {
                dialog.dismissAllowingStateLoss();
                PrefsHelper.setMsgSwitch(getContext(), sn, true);
                checkBoxMsg.setChecked(true);
            }

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alertDialog.show(getChildFragmentManager(), "alert_msg_switch_dialog");
    }

    /**
     * Maps a device water level to its radio id. Levels 1 to 3 map to low, middle and high; any
     * other value, such as 0 or 4, falls back to low.
     */
    private int waterLevelToRadioId(int waterLevel) {
        switch (waterLevel) {
            case 1:
                return R.id.radio_water_low;
            case 2:
                return R.id.radio_water_middle;
            case 3:
                return R.id.radio_water_high;
            default:
                return R.id.radio_water_low;
        }
    }
}
