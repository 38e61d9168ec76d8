/*
 * Base fragment for screens that send commands to one robot, identified by the "sn" argument read
 * in onCreate. sendCommand tags each request with a random UUID, runs it on the io scheduler and
 * handles the response on the main thread. On errno 0 the id is remembered and registered as a
 * task with that serial number's SweeperManager, and every response goes to the onCommandFinished
 * hook, while stream errors go to onCommandFailure. SweeperCallback is implemented with empty
 * methods, so subclasses override only the ones they need. It also turns a firmware check code
 * into a dialog, a toast or permission to go on.
 */
package app.sweeper.control;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import api.SweeperApi;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.PushHead;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.sweeper.DensityUtil;
import app.sweeper.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import java.util.HashSet;
import java.util.UUID;

import sweeper.SweeperCallback;

public class FirmwareUpdateFragment extends DeviceBindBaseFragment implements SweeperCallback {
    /**
     * Set in onCreate from the "sn" argument, and null if there is none. Every command, and the
     * firmware-update page, uses it.
     */
    protected String serialNumber;
    @Override
    public void onBlockSweepTagsChanged(String leftTag, String rightTag) {
    }

    @Override
    public void onSweepInfoChanged() {
    }

    @Override
    public void onPathTypeChanged(int pathType) {
    }

    @Override
    public void onOnlineStatusChanged() {
    }

    @Override
    public void onSweeperError() {
    }

    @Override
    public void onSweepAnimStatusChanged() {
    }

    @Override
    public void onBatteryUseChanged() {
    }

    @Override
    public void onSweepModeChanged() {
    }

    @Override
    public void onCommandSent(String cmd, String taskId) {
    }

    @Override
    public void onWentOffline() {
    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {
    }

    @Override
    public void onMapLoaded(MapInfo map) {
    }

    @Override
    public void onAreaList(SweepAreaList areaList) {
    }

    @Override
    public void onPathInfo(PathInfo pathInfo) {
    }

    @Override
    public void onCommandTimeout(String cmd, String taskId) {
    }

    @Override
    public void onSweepStatusChanged() {
    }

    @Override
    public void onWifiList(WifiInfoBeanList wifiList) {
    }

    @Override
    public void onNewCarpetOrCliff(MapInfo map, boolean showCurrent) {
    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {
    }

    @Override
    public void onVoicePacket(VoicePacketResponse response) {
    }

    /**
     * Ids of commands whose response had errno 0, checked by isCommandSucceeded.
     */
    private HashSet<String> succeededCommands = new HashSet<>();

    /**
     * Only errno 0 counts as success. In that case the id is recorded and a task described as
     * "cmd=…, data=…" is added for this serial number. onCommandFinished runs for every response,
     * successful or not.
     */
    private void onCommandResult(String commandId, String command, String arg, ErrorInfo errorInfo) {
        if (errorInfo.getErrno() == 0) {
            succeededCommands.add(commandId);
            SweeperManager.getOrCreate(serialNumber).addTask(commandId, "cmd=" + command + ", data=" + arg);
        }
        onCommandFinished(command, errorInfo, commandId);
    }

    /**
     * Codes 3, 2 and 0 return false, and any other code returns true, meaning the caller may go
     * on. 3 shows a dialog that can't be cancelled and has only a confirm button. 2 shows a dialog
     * whose confirm opens the "firmware_update" page with the serial number. 0 shows a toast
     * instead of a dialog. When show is true, dismissing either dialog calls
     * onSweeperTitleChanged.
     */
    public boolean showFirmwareDialog(int result, boolean show) {
        if (result == 3) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(getStringSafe(R.string.room_sweep_firmware_need_update_but_not_released_yet));
            dialog.setMessage(getStringSafe(R.string.firmware_update_prompt));
            dialog.setConfirmText(getStringSafe(R.string.confirm));
            dialog.setCancelText("");
            dialog.setShowDefaultButtons(false);
            // Back and touches outside don't close this dialog, so confirm is the only way out.
            dialog.setCancelable(false);
            dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onDismiss(DialogInterface dlg) {
                    if (show) {
                        onSweeperTitleChanged();
                    }
                }

                @Override
                public void onCancel(DialogFragment fragment) {
                    fragment.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirm(DialogFragment fragment) {
                    fragment.dismissAllowingStateLoss();
                }
            });
            dialog.show(getChildFragmentManager(), "alert_prompt_update_dialog");
            return false;
        } else if (result == 2) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setTitle(getStringSafe(R.string.firmware_need_update));
            dialog.setMessage(getStringSafe(R.string.firmware_update_prompt));
            dialog.setConfirmText(getStringSafe(R.string.to_update));
            dialog.setCancelText(getStringSafe(R.string.cancel));
            dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onConfirm(DialogFragment fragment) {
                    fragment.dismissAllowingStateLoss();
                    Bundle args = new Bundle();
                    args.putString("sn", serialNumber);
                    FragmentsActivity.startFragment2(getContext(), "firmware_update", args);
                }

                @Override
                public void onDismiss(DialogInterface dlg) {
                    if (show) {
                        onSweeperTitleChanged();
                    }
                }

                @Override
                public void onCancel(DialogFragment fragment) {
                    fragment.dismissAllowingStateLoss();
                }
            });
            dialog.show(getChildFragmentManager(), "alert_prompt_update_dialog");
            return false;
        } else if (result == 0) {
            ToastUtils2.showToast(getContext(), R.string.error_not_support_feature, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Same as showFirmwareDialog, but dismissing a dialog never triggers onSweeperTitleChanged.
     */
    public boolean checkFirmwareStatus(int result) {
        return showFirmwareDialog(result, false);
    }

    // Returns the id under which the command's result is tracked.
    public final String sendCommand(String command, String arg) {
        // A new random UUID keeps each call's id distinct. The id is returned before any response,
        // so isCommandSucceeded is false for it until the success is handled.
        String commandId = UUID.randomUUID().toString();
        sendCommandRequest(command, arg, commandId);
        return commandId;
    }

    /**
     * Public so a caller can send again under an id it already has. The request runs on the io
     * scheduler, and both callbacks run on the main thread so hooks can touch views.
     */
    public final void sendCommandRequest(String command, String arg, String commandId) {
        SweeperApi.getInstance().sendCommandToDevice(serialNumber, command, arg, commandId)
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        errorInfo -> onCommandResult(commandId, command, arg, errorInfo),
                        throwable -> onCommandError(command, throwable));
    }

    @Override
    public void onSweeperPosChanged() {
    }

    @Override
    public void onSweeperTitleChanged() {
    }

    /**
     * Hook for stream errors, which have no ErrorInfo. It does nothing here.
     */
    public void onCommandFailure(String command, Throwable throwable) {
    }

    /**
     * Hook called for every response, both errno 0 and others. It does nothing here.
     */
    public void onCommandFinished(String command, ErrorInfo errorInfo, String commandId) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            serialNumber = args.getString("sn");
        }
        Logger.error("sn=" + serialNumber);
        // A missing serial number only shows a toast. The fragment keeps running, and later
        // commands are sent with a null serial number.
        if (TextUtils.isEmpty(serialNumber)) {
            ToastUtils2.showText(getContext(), "SN不能为空", Toast.LENGTH_LONG);
        }
    }

    private void onCommandError(String command, Throwable throwable) {
        onCommandFailure(command, throwable);
    }

    /**
     * Only logs the report, with the data shortened by PushHead.cutString.
     */
    @Override
    public void onRobotReport(String cmd, String data) {
        Logger.debug("onEvent(cmd=" + cmd + ", data=" + PushHead.cutString(data));
    }

    /**
     * Whether the after-sale entry opens the web customer service, which the mainland build has,
     * instead of the app's own after-sale page.
     */
    public boolean hasOfflineService() {
        return DensityUtil.isMainland();
    }

    /**
     * Becomes true only after a successful response for that id has been handled on the main
     * thread.
     */
    public boolean isCommandSucceeded(String commandId) {
        return succeededCommands.contains(commandId);
    }
}
