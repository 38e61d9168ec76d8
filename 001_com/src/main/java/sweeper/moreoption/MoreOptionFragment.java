/*
 * Presents a four-column grid of actions for one sweeper, identified by the inherited
 * serialNumber, and turns taps into screen launches, device commands, dialogs or callbacks to the
 * host. onCreateView prepares the RecyclerView, and onViewCreated creates the presenter, builds
 * the buttons from the device's support flags and starts watching local preferences for the update
 * flag. onDestroyView undoes the listener and the presenter. onItemClick matches the tapped
 * ButtonInfo by identity against the stored fields, acts on it and then asks the CloseListener to
 * close. Red dots are cleared by writing the preference, updating the ButtonInfo and notifying the
 * adapter.
 */
package sweeper.moreoption;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.sweeper.control.FirmwareUpdateFragment;

import app.common.ConfirmDialogFragment;
import app.common.StatReporter;

import app.settings.SweeperPrefs;
import app.settings.WebLinks;

import app.sweeper.HashUtil;
import app.sweeper.Logger;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;
import api.SweeperApi;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MoreOptionFragment extends FirmwareUpdateFragment implements ButtonAdapter.OnItemClickListener {
    /**
     * This field carries the find-sweeper title, and a tap on it sends the find command through
     * startFindSweeper.
     */
    private ButtonInfo authenticateButton;
    private ButtonInfo consumableButton;
    private ButtonInfo generalSetupButton;
    private ButtonInfo voicePacketButton;
    private ButtonInfo remoteControlButton;
    private ButtonInfo soundModeButton;
    private ButtonInfo sweepPlanButton;
    private ButtonInfo systemUpdateButton;
    private ButtonInfo userGuideButton;
    private ButtonInfo shareDeviceButton;
    private ButtonInfo restoreMapButton;
    private ButtonInfo deleteMapButton;
    private ButtonInfo smartAreaButton;
    /**
     * Model of the sweeper, reset to an empty string in initButtons and filled from the sweeper
     * when one is known. It is passed to every opened screen and scopes the new-function flags.
     */
    private String model;
    private ButtonInfo sweepHistoryButton;
    private CloseListener closeListener;
    private OperationListener operationListener;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ButtonInfo rotateMapButton;
    /**
     * Replaced by a fresh adapter in initButtons, so this initial instance is never attached.
     */
    private ButtonAdapter adapter = new ButtonAdapter();
    private SweeperPresenter presenter;
    /**
     * Refreshed in initButtons and again in openRemoteControl. Taps on the voice, delete-map and
     * sound buttons read it at tap time.
     */
    private SweeperSupport support;
    private ButtonInfo carpetButton;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. It reacts
     * only to this sweeper's key, the hashed serial number plus "_has_update", rereads the flag
     * and redraws the grid so the update dot follows the stored value.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (TextUtils.equals(key, HashUtil.hashString(MoreOptionFragment.this.serialNumber) + "_has_update")) {
                MoreOptionFragment.this.systemUpdateButton.setHasNew(SweeperPrefs.hasUpdate(MoreOptionFragment.this.getContext(), MoreOptionFragment.this.serialNumber));
                MoreOptionFragment.this.adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Picks the remote-control screen from the support flags. Without support, or with
     * remoteControlWithMap other than 1, it picks "remote_control". With map and net support it
     * picks "remote_control_3", and with map support only it picks "remote_control_2". An online
     * sweeper in state 1 or 2 first gets a tip dialog.
     */
    private void openRemoteControl(final Bundle bundle) {
        String fragmentName;
        Sweeper sweeper = SweeperManager.getOrCreate(this.serialNumber).getSweeper();
        String tip = null;
        // True only when the sweeper is known, its online value is 1 and its state is 1. The next
        // check uses state 2, so at most one tip applies.
        if (!(sweeper == null || sweeper.getOnline() != 1 || sweeper.getState() != 1)) {
            tip = getString(R.string.tip_stop_cleaning_enter_rc_mode);
        }
        if (!(sweeper == null || sweeper.getOnline() != 1 || sweeper.getState() != 2)) {
            tip = getString(R.string.tip_stop_charging_enter_rc_mode);
        }
        SweeperSupport sweeperSupport = SweeperManager.querySweeperSupport(this.serialNumber);
        this.support = sweeperSupport;
        if (sweeperSupport == null || sweeperSupport.getRemoteControlWithMap() != 1) {
            fragmentName = "remote_control";
        } else if (this.support.getRemoteControlWithNet() == 1) {
            fragmentName = "remote_control_3";
        } else {
            fragmentName = "remote_control_2";
        }
        // For example, an online sweeper in state 2 with map-only support gets the charging tip,
        // and "remote_control_2" opens only if the dialog is confirmed.
        if (!TextUtils.isEmpty(tip)) {
            final String targetFragment = fragmentName;
            new AlertDialogFragment.Builder().message(tip).cancelable(true).clickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    MoreOptionFragment.this.showRemoteControlConfirm(targetFragment, bundle, dialogInterface, which);
                }
            }).build().show(getChildFragmentManager(), "alert_remote_control_tips");
        } else {
            FragmentsActivity.startFragment2(getContext(), fragmentName, bundle);
        }
        // Reported on every call, whether or not a screen ends up opening.
        StatReporter.onEventSimple(getContext(), "1060");
    }

    /**
     * The deletion itself is left to the OperationListener under "deletemap". The dialog is
     * dismissed allowing state loss so that confirming still closes it after the host's state is
     * saved.
     */
    private void confirmDeleteMap(final int position) {
        final ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setOnConfirmListener(new ConfirmDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                MoreOptionFragment.this.operationListener.onOperation("deletemap", position);
                confirmDialogFragment.dismissAllowingStateLoss();
            }
        });
        confirmDialogFragment.show(getChildFragmentManager(), "alert_del_map_dialog");
    }

    private void startFindSweeper() {
        // The request runs on the io scheduler and the toast on the main thread. The chain is
        // bound to the DESTROY_VIEW event so it ends with the view. Only a failure gives feedback,
        // showing the server's error message.
        SweeperApi.getInstance().sendCommand(this.serialNumber, "21020", "{\"ctrlCode\":3010}").compose(observeEvent(BaseFragment.Event.DESTROY_VIEW)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorInfoObserver<ErrorInfo>() {
            @Override
            public void onFailed(ErrorInfo errorInfo) {
                super.onFailed(errorInfo);
                ToastUtils2.show(MoreOptionFragment.this.getContext(), errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            }
        });
        StatReporter.onEventSimple(getContext(), "1023");
    }

    /**
     * Builds the grid in a fixed order that depends on the support flags; the adapter only
     * appends, so a fresh one is created here each time the view is built.
     */
    private void initButtons() {
        this.adapter = new ButtonAdapter();
        // Reset first so that an unknown sweeper leaves an empty model rather than one from an
        // earlier build.
        this.model = "";
        Sweeper sweeper = SweeperManager.getOrCreate(this.serialNumber).getSweeper();
        if (sweeper != null) {
            sweeper.getRole();
        }
        this.support = SweeperManager.querySweeperSupport(this.serialNumber);
        if (sweeper != null) {
            this.model = sweeper.getModel();
        }
        // Every button is created regardless of support, so onItemClick's identity checks compare
        // against this build's instances, and only the ones added below appear in the grid.
        this.smartAreaButton = new ButtonInfo(getStringSafe(R.string.smart_area), R.drawable.button_smart_area_selector_2);
        this.sweepHistoryButton = new ButtonInfo(getStringSafe(R.string.sweep_history), R.drawable.button_sweep_record);
        this.shareDeviceButton = new ButtonInfo(getStringSafe(R.string.share_device), R.drawable.button_share_sweeper);
        this.sweepPlanButton = new ButtonInfo(getString(R.string.sweep_plan), R.drawable.button_time_scheduling);
        this.restoreMapButton = new ButtonInfo(getStringSafe(R.string.restore_map), R.drawable.button_restore_map_selector);
        this.remoteControlButton = new ButtonInfo(getStringSafe(R.string.remote_control), R.drawable.button_remote_control);
        this.soundModeButton = new ButtonInfo(getStringSafe(R.string.sound_mode), R.drawable.button_quiet_hours);
        this.userGuideButton = new ButtonInfo(getStringSafe(R.string.user_guide_text), R.drawable.button_product_guide);
        // The update dot starts from the stored preference and is later kept in sync by
        // preferenceChangeListener.
        this.systemUpdateButton = new ButtonInfo(getStringSafe(R.string.system_update), R.drawable.button_update, SweeperPrefs.hasUpdate(getContext(), this.serialNumber));
        this.authenticateButton = new ButtonInfo(getStringSafe(R.string.find_sweeper), R.drawable.button_get_position);
        this.consumableButton = new ButtonInfo(getStringSafe(R.string.consumable_maintenance), R.drawable.button_consumable_maintenance);
        this.generalSetupButton = new ButtonInfo(getStringSafe(R.string.general_setup), R.drawable.button_general_settings);
        this.voicePacketButton = new ButtonInfo(getStringSafe(R.string.voice_package), R.drawable.button_voice_packet);
        this.deleteMapButton = new ButtonInfo(getStringSafe(R.string.delete_map), R.drawable.button_delete_map);
        this.rotateMapButton = new ButtonInfo(getStringSafe(R.string.rotate_map), R.drawable.button_rotate_map_selector);
        // The carpet dot starts from the stored carpet flag, and the carpet branch of onItemClick
        // clears that flag.
        this.carpetButton = new ButtonInfo(getStringSafe(R.string.carpet_setting), R.drawable.button_carpet_mode_more, SweeperPrefs.hasCarpet(getContext(), this.serialNumber));
        if (this.support.getSmartArea() == 1) {
            this.adapter.addItem(this.smartAreaButton);
        }
        this.adapter.addItem(this.restoreMapButton);
        // Example: with smart area, carpet adjust and a voice value all set, the grid holds 12
        // buttons: smart area, restore, carpet, history, delete, plan, voice, remote, update,
        // find, consumables, general. With none of them and no rotate support it holds 9, filling
        // rows of 4, 4 and 1.
        if (this.support.getSupportCarpetAdjust() == 1) {
            this.adapter.addItem(this.carpetButton);
        } else {
            this.adapter.addItem(this.sweepPlanButton);
        }
        this.adapter.addItem(this.sweepHistoryButton);
        this.adapter.addItem(this.deleteMapButton);
        // The sweep plan either takes the third slot or moves here behind delete map, and rotate
        // map is offered only when carpet adjust is absent.
        if (this.support.getSupportCarpetAdjust() == 1) {
            this.adapter.addItem(this.sweepPlanButton);
        } else if (this.support.getRotateMap() == 1) {
            this.adapter.addItem(this.rotateMapButton);
        }
        // Any nonzero value enables the button, and the same value is later passed to
        // checkFirmwareStatus on tap.
        if (this.support.getBraroMex() != 0) {
            this.adapter.addItem(this.voicePacketButton);
        }
        this.adapter.addItem(this.remoteControlButton);
        this.adapter.addItem(this.systemUpdateButton);
        this.adapter.addItem(this.authenticateButton);
        this.adapter.addItem(this.consumableButton);
        this.adapter.addItem(this.generalSetupButton);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this);
    }

    private void initRecyclerView(View view) {
        // A span count of 4 puts four buttons on each row.
        this.layoutManager = new GridLayoutManager(getContext(), 4);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    @Override
    public void onItemClick(ButtonInfo buttonInfo, int position) {
        // Built for every tap and used by the screens launched through startFragment2.
        Bundle bundle = new Bundle();
        bundle.putString("sn", this.serialNumber);
        bundle.putString("model", this.model);
        // ButtonInfo does not override equals, so only the exact instances made by the latest
        // initButtons match, and they are the ones the current adapter holds.
        if (this.smartAreaButton == buttonInfo) {
            OperationListener operationListener = this.operationListener;
            if (operationListener != null) {
                operationListener.onOperation("smart_area", position);
            }
            StatReporter.onEventSimple(getContext(), "1072");
        } else if (this.sweepHistoryButton == buttonInfo) {
            FragmentsActivity.startFragment2(getContext(), "sweep_record", bundle);
        } else if (this.shareDeviceButton == buttonInfo) {
            // The share button has no action here.
        } else if (this.sweepPlanButton == buttonInfo) {
            OperationListener operationListener = this.operationListener;
            if (operationListener != null) {
                operationListener.onOperation("sweep_plan", position);
            }
            // The flag is cleared under the model and "sweep_timer", then the local dot, and the
            // whole grid is redrawn.
            SweeperPrefs.setNewFunctionFlag(getContext(), this.model, "sweep_timer", false);
            this.sweepPlanButton.setHasNew(false);
            this.adapter.notifyDataSetChanged();
        } else if (this.restoreMapButton == buttonInfo) {
            // The event is reported only when a listener exists to handle the restore list.
            if (this.operationListener != null) {
                StatReporter.onEventSimple(getContext(), "3023");
                this.operationListener.onOperation("map_restore_list", position);
            }
        } else if (this.remoteControlButton == buttonInfo) {
            openRemoteControl(bundle);
        } else if (this.soundModeButton == buttonInfo) {
            // A multiQuietHours value of 1 selects the v2 screen, and any other value selects the
            // older one.
            if (this.support.getMultiQuietHours() == 1) {
                FragmentsActivity.startFragment2(getContext(), "quiet_hours_v2", bundle);
            } else {
                FragmentsActivity.startFragment2(getContext(), "quiet_hours", bundle);
            }
        } else if (this.userGuideButton == buttonInfo) {
            Sweeper sweeper = this.presenter.getSweeper();
            // Only a model exactly equal to "S6" gets the url_user_guide link. Any other model, or
            // no sweeper at all, gets the s5 guide link.
            WebViewActivity.start(getContext(), (sweeper == null || !TextUtils.equals(sweeper.getModel(), "S6")) ? getStringSafe(R.string.url_user_guide_s5) : getStringSafe(R.string.url_user_guide), getStringSafe(R.string.user_guide_text));
        } else if (this.systemUpdateButton == buttonInfo) {
            FragmentsActivity.startFragment2(getContext(), "firmware_update", bundle);
        } else if (this.authenticateButton == buttonInfo) {
            startFindSweeper();
        } else if (this.consumableButton == buttonInfo) {
            WebLinks.openAccessoriesBuy(getContext(), this.serialNumber);
        } else if (this.generalSetupButton == buttonInfo) {
            OperationListener operationListener = this.operationListener;
            if (operationListener != null) {
                operationListener.onOperation("general_setting", position);
            }
        } else if (this.voicePacketButton == buttonInfo) {
            // The screen opens only when the firmware check accepts the support value, but the dot
            // is cleared and the event reported either way.
            if (checkFirmwareStatus(this.support.getBraroMex())) {
                FragmentsActivity.startFragment2(getContext(), "voice_packet", bundle);
            }
            SweeperPrefs.setNewFunctionFlag(getContext(), this.model, "voice_packet", false);
            this.voicePacketButton.setHasNew(false);
            this.adapter.notifyDataSetChanged();
            StatReporter.onEventSimple(getContext(), "1063");
        } else if (this.deleteMapButton == buttonInfo) {
            // The confirm dialog and the event both depend on the firmware check for delete-map
            // support.
            if (checkFirmwareStatus(this.support.getDeleteMap())) {
                confirmDeleteMap(position);
                StatReporter.onEventSimple(getContext(), "1055");
            }
        } else if (this.rotateMapButton == buttonInfo) {
            OperationListener operationListener = this.operationListener;
            if (operationListener != null) {
                operationListener.onOperation("rotate_map", position);
            }
        } else if (this.carpetButton == buttonInfo) {
            // The stored flag is cleared before the dot, so a rebuilt grid also starts without it.
            SweeperPrefs.setHasCarpet(getContext(), this.serialNumber, false);
            ButtonInfo carpetButton = this.carpetButton;
            if (carpetButton != null) {
                carpetButton.setHasNew(false);
                RecyclerView.Adapter adapter = this.adapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            StatReporter.onEventSimple(getContext(), "3003");
            OperationListener operationListener = this.operationListener;
            if (operationListener != null) {
                operationListener.onOperation("carpet_mode", position);
            }
        }
        // Runs after every branch, including taps that only show a dialog, send a command or do
        // nothing.
        CloseListener closeListener = this.closeListener;
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only the RecyclerView is prepared here, and onViewCreated relies on it when initButtons
        // attaches the adapter.
        View inflate = layoutInflater.inflate(R.layout.fragment_more_option, viewGroup, false);
        initRecyclerView(inflate);
        return inflate;
    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Mirrors onViewCreated: the listener stops before the presenter is destroyed, so no
     * preference change reaches a torn-down view.
     */
    @Override
    public void onDestroyView() {
        SweeperPrefs.getLocalPrefs(getContext()).unregisterOnSharedPreferenceChangeListener(this.preferenceChangeListener);
        this.presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {
        super.onCommandFailed(cmd, code, msg, taskId);
        // The superclass handles the failure first, and this fragment only logs it.
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + code + ", msg=" + msg + ", taskid=" + taskId + ")");
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The presenter must exist before the user-guide tap reads its sweeper. The preference
        // listener is registered only after initButtons, because it writes to systemUpdateButton.
        this.presenter = new SweeperPresenter(this.serialNumber, this);
        this.presenter.onCreate();
        initButtons();
        SweeperPrefs.getLocalPrefs(getContext()).registerOnSharedPreferenceChangeListener(this.preferenceChangeListener);
    }

    private void showRemoteControlConfirm(String fragmentName, Bundle bundle, DialogInterface dialogInterface, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button opens the screen and
        // any other choice just closes the dialog.
        if (which == -1) {
            FragmentsActivity.startFragment2(getContext(), fragmentName, bundle);
        }
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Receives the names used in onItemClick: "smart_area", "sweep_plan", "map_restore_list",
     * "general_setting", "rotate_map", "carpet_mode" and "deletemap", plus the tapped grid
     * position.
     */
    public interface OperationListener {
        void onOperation(String operation, int position);
    }
}
