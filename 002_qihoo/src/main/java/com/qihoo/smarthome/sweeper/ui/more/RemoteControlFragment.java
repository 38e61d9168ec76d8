/*
 * Runs a remote-control screen for a sweeper. It checks that the device supports remote control,
 * pauses any running sweep or recharge, and asks the controller for a UDP endpoint. When the
 * endpoint arrives, an IO-thread loop sends joystick speed packets about every 200 ms and counts
 * replies over a sliding window of 25 packets; each count drives the tips overlay on the main
 * thread. The buttons send recharge and sweep commands, and replies to the task ids generated here
 * close the page. The loop stops when the fragment is no longer added or an overdue or
 * unauthorized broadcast sets the disconnected flag.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.widget.JoyStickView;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.EndPointInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.ImageButtonItem;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class RemoteControlFragment extends SweeperFragment implements View.OnClickListener, ButtonHolder.OnSelectListener {
    private JoyStickView joyStick;
    private View maskLayout;
    private View tipsLayout;
    private ImageView loadingIcon;
    private TextView tipsText;
    private ImageView backButton;
    private TextView instructionsButton;

    private ImageButtonItem batteryButton;
    private ImageButtonItem sweepButton;
    private AnimationSet spinAnimation;

    /**
     * While true, the control loop resets sendCounter on every pass, so packets never stop. The
     * button handlers set it to false; the joystick's onStart sets it back to true.
     */
    private boolean joyStickActive = true;
    /**
     * Counts control packets sent since the last reset. The loop sends only while this is below
     * 30. Setting it to 100 halts sending at once, while setting it to 0 with joyStickActive false
     * allows 30 more packets, about six seconds.
     */
    private int sendCounter = 0;

    /**
     * Task ids created by newTaskId for start, continue and recharge commands. A response carrying
     * one of these ids closes the page. Pause commands carry no id from this set, so their replies
     * keep the page open.
     */
    private HashSet<String> pendingTaskIds = new HashSet<>();
    private boolean lowBatteryWarned = false;

    private Gson gson = new Gson();

    private int packId = 0;
    /**
     * With one packet about every 200 ms, a full window covers roughly five seconds of traffic.
     */
    private final int recvWindowSize = 25;

    /**
     * Control packet template: infoType 21020 with ctrlCode 3013. It takes the forward speed, the
     * turn speed and the packet id, in that order.
     */
    private final String controlFormat = "{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%f,\"speedW\":%f}},\"packId\":%d}";
    /**
     * Stop packet template with ctrlCode 4000. The loop sends it three times on exit.
     */
    private final String stopFormat = "{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}";
    private TextView titleText;

    private SweeperController sweeperController;

    /**
     * Stays true until some receive window holds at least one reply. It decides which failure tip
     * onRecvCount shows.
     */
    private boolean firstAttempt = true;
    /**
     * Set only by overdueReceiver and never cleared. Once set, the control loop ends at its next
     * check and any later loop exits immediately.
     */
    private boolean disconnected = false;
    private Disposable disposable;
    /**
     * True means the connection stat has not been sent yet. reportConnected clears it, so the stat
     * is sent once per fragment instance.
     */
    private boolean connectReported = true;

    /**
     * On a session-overdue or unauthorized broadcast, sets disconnected and disposes the
     * subscription. The loop itself checks only the flag, so the flag is what actually stops it.
     */
    private BroadcastReceiver overdueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.sid.overdue")
                    || TextUtils.equals(action, "com.qihoo.smarthome.unauthorized")) {
                disconnected = true;
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remote_control, container, false);

        adjustViewTop(rootView.findViewById(R.id.layout_title_bar), getStatusBarHeight());
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The controller is only created when the support check passes. If it fails,
        // sweeperController stays null, but the broadcast receiver below is still registered.
        int remoteControl = SweeperManager.querySweeperSupport(sn).getRemoteControl();
        if (MapListFragment.checkSupported(getContext(), remoteControl, true)) {
            // Registers for callbacks, then asks for the current state and the remote-control
            // endpoint. The endpoint arrives as a 21026 response in onDataReceived.
            sweeperController = new SweeperController(sn, this);
            sweeperController.register();
            sweeperController.queryState();
            sweeperController.requestRemoteControlEndpoint();

            // Passing false lets each child animation keep its own timing. The rotation spins
            // every 500 ms forever, while the fade-in runs once over 500 ms.
            spinAnimation = new AnimationSet(false);
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);

            spinAnimation.addAnimation(rotateAnimation);
            spinAnimation.addAnimation(alphaAnimation);

            // Covers the controls with the checking overlay until onRecvCount reports replies or a
            // failure tip replaces it.
            showChecking();

            // Stops any current motion before driving. State 2 is the one onStateChanged labels as
            // a pausable recharge, and state 1 is the one it labels as a pausable sweep.
            Sweeper sweeper = sweeperController.getSweeper();
            if (sweeper != null) {
                if (sweeper.getState() == 2) {
                    sweeperController.pauseRecharge();
                }
                if (sweeper.getState() == 1) {
                    sweeperController.pauseSweep();
                }
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sid.overdue");
        filter.addAction("com.qihoo.smarthome.unauthorized");

        // Registered through the plugin's local broadcast manager. onDestroyView unregisters it
        // through the same manager.
        Object manager = PluginLocalBroadcastManager.getInstance(this.getContext());
        PluginLocalBroadcastManager.registerReceiver(manager, overdueReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        Object manager = PluginLocalBroadcastManager.getInstance(this.getContext());
        PluginLocalBroadcastManager.unregisterReceiver(manager, overdueReceiver);

        // Removes the subscription before unregistering the controller. The UDP loop still stops
        // only through isAdded or the disconnected flag.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (sweeperController != null) {
            sweeperController.unregister();
        }
        super.onDestroyView();
    }

    private void bindViews(View rootView) {
        rootView.findViewById(R.id.button_back).setOnClickListener(this);

        maskLayout = rootView.findViewById(R.id.layout_mask);
        tipsLayout = rootView.findViewById(R.id.layout_tips);
        loadingIcon = rootView.findViewById(R.id.icon_loading);
        tipsText = rootView.findViewById(R.id.text_tips);
        backButton = rootView.findViewById(R.id.btn_back);
        instructionsButton = rootView.findViewById(R.id.button_instructions);

        backButton.setOnClickListener(this);
        instructionsButton.setOnClickListener(this);

        // Both buttons report presses to onSelected through this fragment. onSelected tells them
        // apart by identity.
        batteryButton = new ImageButtonItem(rootView.findViewById(R.id.layout_battery_charging), R.drawable.button_battery_charging, getString(R.string.to_charge), this);
        sweepButton = new ImageButtonItem(rootView.findViewById(R.id.layout_sweep), R.drawable.button_sweep, getString(R.string.sweep), this);

        titleText = (TextView) rootView.findViewById(R.id.text_title);
        joyStick = (JoyStickView) rootView.findViewById(R.id.view_joystick);
        // Bridges joystick gestures into the flags the control loop reads. The loop samples the
        // joystick's speed and angle directly on each pass.
        joyStick.setCallback(new JoyStickView.JoyStickCallback() {
            @Override
            public void onStart() {
                joyStickActive = true;

                Sweeper sweeper = sweeperController.getSweeper();
                // Warns on every drag start at 20% battery or below, unlike onBatteryChanged, which
                // warns only once per low spell.
                if (sweeper != null && sweeper.getBatteryUse() <= 20) {
                    ToastUtil.showToast(getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onJoyMove(float degrees, float offset) {
                if (degrees > Math.PI / 2) {
                    degrees = (float) (Math.PI - degrees);
                }

                if (degrees < -Math.PI / 2) {
                }
            }

            @Override
            public void onJoyRelease() {
                // Once joyStickActive has been cleared, this allows another 30 packets, which
                // carry the joystick's current values.
                sendCounter = 0;
            }
        });
    }

    /**
     * A random UUID is recorded before the command is sent, so a quick response can already be
     * matched in onDataReceived.
     */
    private String newTaskId() {
        String taskId = UUID.randomUUID().toString();
        pendingTaskIds.add(taskId);
        return taskId;
    }

    /**
     * Spinner visible and back button hidden. The user waits while the endpoint is checked.
     */
    private void showChecking() {
        tipsText.setText(getStringSafe(R.string.checking_network_and_firmware_version));
        loadingIcon.startAnimation(spinAnimation);
        loadingIcon.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the overlay and reveals the joystick and buttons. The spinner's animation is cleared
     * so it stops running.
     */
    private void hideTips() {
        tipsLayout.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }

    /**
     * Error variant of the overlay: no spinner, and the back button shown so the user can leave.
     */
    private void showTips(String tips) {
        tipsText.setText(tips);
        loadingIcon.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
    }

    @Override
    public void onClick(View view) {
        // Both back buttons, in the title bar and on the overlay, finish the host activity.
        switch (view.getId()) {
            case R.id.button_back:
            case R.id.btn_back: {
                finishActivity();
                break;
            }
            case R.id.button_instructions: {
                Bundle options = new WebViewActivity.Builder()
                        .forceSoftwareLayer(false)
                        .appendLangParam(false)
                        .enableRefresh(true)
                        .build();
                WebViewActivity.startWithTitleBar(getContext(),
                        getStringSafe(R.string.instructions),
                        getStringSafe(R.string.url_remote_control_guide), options, 0);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSelected(ButtonHolder buttonHolder) {
        // Ignores presses until the controller has sweeper state.
        if (sweeperController.getSweeper() == null) {
            return;
        }
        if (buttonHolder == batteryButton) {
            joyStickActive = false;
            // Halts joystick packets straight away so they do not compete with the command being
            // sent.
            sendCounter = 100;

            Sweeper sweeper = sweeperController.getSweeper();
            // In state 2 this button acts as pause, which matches the label set in onStateChanged.
            // In state 1 the user is asked first: the cancel button, labelled "confirm", sends the
            // return-to-charge command, and confirm continues sweeping.
            if (sweeper.getState() == 2) {
                joyStick.setEnabled(false);
                batteryButton.showLoading();

                sweeperController.pauseRecharge();
                StatUtils.addStatNumber(getContext(), "1003");
            } else if (sweeper.getState() == 1) {
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setMessage(getString(R.string.back_charge_tips));
                alertDialogFragment.setCancelText(getString(R.string.confirm));
                alertDialogFragment.setConfirmText(getString(R.string.continue_sweep));
                alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }

                    @Override
                    public void onConfirm(DialogFragment alertDialogFragment) {
                        alertDialogFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCancel(DialogFragment alertDialogFragment) {
                        alertDialogFragment.dismissAllowingStateLoss();

                        // 发送返充指令
                        joyStick.setEnabled(false);
                        batteryButton.showLoading();
                        sweepButton.setEnabledState(false);
                        sweeperController.startRecharge(newTaskId());
                        StatUtils.addStatNumber(getContext(), "1002");
                    }
                });
                alertDialogFragment.show(getChildFragmentManager(), "dialog_alert");
            } else {
                // 发送返充指令
                joyStick.setEnabled(false);
                batteryButton.showLoading();
                sweeperController.startRecharge(newTaskId());
                StatUtils.addStatNumber(getContext(), "1002");
            }
        } else if (buttonHolder == sweepButton) {
            // Same halt of joystick packets as for the battery button.
            joyStickActive = false;
            sendCounter = 100;

            // 发送开始工作指令
            joyStick.setEnabled(false);
            sweepButton.showLoading();
            Sweeper sweeper = sweeperController.getSweeper();
            // Sweep button behaviour: in state 1 it pauses; a nonzero sub-state continues the
            // earlier task; otherwise a new sweep starts. Only the continue and start commands get
            // task ids, so only their responses close the page.
            if (sweeper.getState() == 1) {
                sweeperController.pauseSweep();
                StatUtils.addStatNumber(getContext(), "1001");
            } else if (sweeper.getSubState() != 0) {
                beforeStartSweep();
                sweeperController.continueSweep(newTaskId());
            } else {
                beforeStartSweep();
                sweeperController.startSweep(newTaskId());
                StatUtils.addStatNumber(getContext(), "1000");
            }
        }
    }

    @Override
    public void onStateChanged() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper == null) {
            return;
        }

        // Sets labels and icons from the state. Only states 3 and 9 disable the battery button
        // here; onOnline re-enables it in other states.
        if (sweeper.getState() == 1) {
            batteryButton.showTitleAndIcon(getString(R.string.to_charge), R.drawable.button_battery_charging);
            sweepButton.showTitleAndIcon(getString(R.string.pause), R.drawable.button_pause);
        } else if (sweeper.getState() == 0
                || sweeper.getState() == 4
                || sweeper.getState() == 6
                || sweeper.getState() == 7) {
            batteryButton.showTitleAndIcon(getString(R.string.to_charge), R.drawable.button_battery_charging);
            sweepButton.showTitleAndIcon(getString(R.string.sweep), R.drawable.button_sweep);
        } else if (sweeper.getState() == 2) {
            batteryButton.showTitleAndIcon(getString(R.string.pause), R.drawable.button_pause);
            sweepButton.showTitleAndIcon(getString(R.string.sweep), R.drawable.button_sweep);
        } else if (sweeper.getState() == 3) {
            batteryButton.showTitleAndIcon(getString(R.string.charging), R.drawable.button_charging);
            batteryButton.setEnabledState(false);

            sweepButton.showTitleAndIcon(getString(R.string.sweep), R.drawable.button_sweep);
        } else if (sweeper.getState() == 9) {
            batteryButton.showTitleAndIcon(getString(R.string.full_charge), R.drawable.button_charging);
            batteryButton.setEnabledState(false);

            sweepButton.showTitleAndIcon(getString(R.string.sweep), R.drawable.button_sweep);
        }

        // Keeps the loading state across refreshes while a command is still pending. Pending 21005
        // or 21017 belongs to the sweep button, and 21012 to the battery button.
        if (sweeperController.isCmdSending("21005")
                || sweeperController.isCmdSending("21017")) {
            joyStick.setEnabled(false);
            sweepButton.showLoading();
        }

        if (sweeperController.isCmdSending("21012")) {
            joyStick.setEnabled(false);
            batteryButton.showLoading();
        }
    }

    @Override
    public void onBatteryChanged() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper == null) {
            return;
        }
        // 如果电量不足
        if (sweeper.getBatteryUse() <= 20) {
            // 仅弹出一次
            if (!lowBatteryWarned) {
                ToastUtil.showToast(getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                lowBatteryWarned = true;
            }
        } else {
            lowBatteryWarned = false;
        }
    }

    @Override
    public void onOnline() {
        Logger.error("onOnline()");

        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper == null) {
            return;
        }

        int online = sweeper.getOnline();
        // Buttons stay disabled while their own command is pending. Charging is also blocked in
        // states 3 and 9, which onStateChanged shows as charging and full.
        if (online != 0) {
            batteryButton.setEnabledState(!sweeperController.isCmdSending("21012")
                    && sweeper.getState() != 3
                    && sweeper.getState() != 9);
            sweepButton.setEnabledState(!sweeperController.isCmdSending("21005")
                    && !sweeperController.isCmdSending("21017"));
            joyStick.setEnabled(!sweeperController.isCmdSending("21012")
                    && !sweeperController.isCmdSending("21005")
                    && !sweeperController.isCmdSending("21017"));
        } else {
            // When the device reports offline, both buttons are disabled. The joystick keeps
            // whatever enabled state it already had.
            batteryButton.setEnabledState(false);
            sweepButton.setEnabledState(false);
        }
    }

    @Override
    public void onStatusChanged(String type, String taskId) {
        if (TextUtils.equals(type, "21026")) {
            // processed in onDataReceived
        }
    }

    @Override
    public void onCommandResult(String type, int errorCode, String errorMsg, String taskId) {
        // Failure results release the same controls as success responses: 21012 for the battery
        // button, 21005 and 21017 for the sweep button.
        if (TextUtils.equals(type, "21012")) {
            joyStick.setEnabled(true);
            batteryButton.hideLoading();
        }

        if (TextUtils.equals(type, "21005")
                || TextUtils.equals(type, "21017")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
        }

        // The error message is toasted unless the type is 21011 or the code is 103.
        if (!TextUtils.equals(type, "21011")
                && errorCode != 103) {
            ToastUtil.showToast(getContext(), errorMsg, Toast.LENGTH_LONG);
        }

        // A failed endpoint request leaves the overlay as a final tip. Code 212 gets the
        // device-offline text; every other code gets the network text.
        if (TextUtils.equals(type, "21026")) {
            if (errorCode == 212) {
                showTips(getStringSafe(R.string.error_device_offline_retry_later));
            } else {
                showTips(getStringSafe(R.string.error_network_anomaly_retry_later));
            }
        }
    }

    @Override
    public void onDataReceived(String type, String response, String taskId) {
        Logger.error("onResponse(cmd=" + type + ", data=" + response + ", taskid=" + taskId + ")");

        // Re-enables the joystick and clears the battery button's spinner whatever the task id is.
        if (TextUtils.equals(type, "21012")) {
            joyStick.setEnabled(true);
            batteryButton.hideLoading();

            // 收到返回主动作的响应
            if (pendingTaskIds.contains(taskId)) {
                pendingTaskIds.remove(taskId);

                // 关闭本页面
                finishActivity();
            }
            return;
        }

        if (TextUtils.equals(type, "21005")
                || TextUtils.equals(type, "21017")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();

            // 收到开始工作动作的响应
            if (pendingTaskIds.contains(taskId)) {
                pendingTaskIds.remove(taskId);

                // 关闭本页面
                finishActivity();
            }
            return;
        }

        if (TextUtils.equals(type, "21026")) {
            // 收到扫地机遥控服务的IP地址和端口号
            Logger.error("收到扫地机遥控服务的IP地址和端口号 -> " + response);
            // Parses the endpoint. startSendControlData ignores it if a subscription is still
            // live.
            EndPointInfo endPointInfo = gson.fromJson(response, EndPointInfo.class);

            startSendControlData(endPointInfo);
            return;
        }
    }

    @Override
    public void onNotify(String type, String taskId) {
        // Timeouts release the matching controls. Type 30000 also clears the sweep spinner.
        Logger.error("onSendCmdTimeout(cmd=" + type + ", taskid=" + taskId + ")");
        if (TextUtils.equals(type, "21012")) {
            joyStick.setEnabled(true);
            batteryButton.hideLoading();
            return;
        }

        if (TextUtils.equals(type, "21005")
                || TextUtils.equals(type, "21017")
                || TextUtils.equals(type, "30000")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
            return;
        }

        // An endpoint timeout offers reload or leave. Reload re-requests the endpoint and shows
        // the checking overlay again.
        if (TextUtils.equals(type, "21026")) {
            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            alertDialogFragment.setMessage(getStringSafe(R.string.error_network_request_timeout));
            alertDialogFragment.setConfirmText(getStringSafe(R.string.reload));
            alertDialogFragment.setCancelText(getStringSafe(R.string.back));
            alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }

                @Override
                public void onConfirm(DialogFragment alertDialogFragment) {
                    alertDialogFragment.dismissAllowingStateLoss();
                    sweeperController.requestRemoteControlEndpoint();
                    showChecking();
                }

                @Override
                public void onCancel(DialogFragment alertDialogFragment) {
                    alertDialogFragment.dismissAllowingStateLoss();
                    finishActivity();
                }
            });
            alertDialogFragment.show(getFragmentManager(), "alert_remote_control_tips");

            // The overlay is cleared so that the dialog is the only prompt on screen.
            hideTips();
            return;
        }
    }

    /**
     * Encodes with the platform default charset. Any failure is logged and returns false; the
     * callers here ignore the result.
     */
    private boolean sendPacket(DatagramSocket socket, InetAddress address, int port, String packet) {
        try {
            socket.send(new DatagramPacket(packet.getBytes(), packet.getBytes().length, address, port));
            Logger.info("send[" + address + ":" + port + "]: " + packet);
            return true;
        } catch (Exception e) {
            Logger.error("catch exp=" + e);
        }
        return false;
    }

    private void startSendControlData(EndPointInfo endPointInfo) {
        Logger.error("startSendControlData(endPointInfo=" + endPointInfo + ")");
        // Starts at most one loop at a time. The work runs on the IO scheduler, and emitted values
        // are buffered and delivered on the main thread.
        if (disposable == null || disposable.isDisposed()) {
            disposable = Flowable.create(RemoteControlEndPointAction.createRemoteControlEndPointAction(this, endPointInfo), BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RemoteControlLongConsumer.createRemoteControlLongConsumer(this), RemoteControlErrorConsumer.getInstance());
        }
    }

    /**
     * Blocks the calling thread until the fragment is detached or disconnected is set. It emits
     * reply counts through the emitter, then completes.
     */
    void runControlLoop(EndPointInfo endPointInfo, FlowableEmitter<Long> emitter) throws IOException {
        Logger.error("subscribe(e=" + emitter + ")");

        String ip = endPointInfo.getIp();
        int port = endPointInfo.getPort();
        DatagramSocket socket = new DatagramSocket();
        // The 200 ms receive timeout bounds each pass, which keeps the send rate near five packets
        // per second.
        socket.setSoTimeout(200);

        // Sliding window of reply flags: 1 if a reply came back, 0 if the receive timed out.
        List<Integer> recvList = new LinkedList<>();

        // UDP
        InetAddress address = InetAddress.getByName(ip);

        while (isAdded() && !disconnected) {
            // 非用户有操作，就一直发
            if (joyStickActive) {
                sendCounter = 0;
            }
            if (sendCounter < 30) {
                ++sendCounter;

                // The angle is treated as radians, as the comparisons with π show. Backward angles
                // are mirrored and speedV is negated. Example: angle 3π/4 and speed 1 give speedV
                // −0.3 and speedW π/4, about 0.785.
                float speedV = 0.3f * joyStick.getSpeed();
                float speedW = joyStick.getAngle();
                if (speedW > Math.PI / 2) {
                    speedW = (float) (Math.PI - speedW);
                    speedV = -speedV;
                }
                if (speedW < -Math.PI / 2) {
                    speedW = (float) -(speedW + Math.PI);
                    speedV = -speedV;
                }
                speedW = speedW * joyStick.getSpeed();

                // When reversing, the turn is flipped and the speed halved. For the example above
                // this gives speedW −0.785 and speedV −0.15; speedW is then sent as −0.746 after
                // the 0.95 factor.
                if (speedV < 0) {
                    speedW = -speedW;
                    speedV *= 0.5;
                }

                // The fixed locale keeps '.' as the decimal separator in %f output, e.g.
                // -0.150000. packId increases by one for every packet, including stop packets.
                String control = String.format(Locale.CHINESE, controlFormat,
                        speedV, speedW * 0.95f, packId++);
                // 发送数据包
                sendPacket(socket, address, port, control);

                // Timing starts after the send, so the receive wait and the sleep below together
                // make up about 200 ms per pass.
                long startTime = SystemClock.elapsedRealtime();
                byte[] buffer = new byte[1024];
                DatagramPacket datagramPacket;
                try {
                    // 创建DatagramPacket数据包对象
                    datagramPacket = new DatagramPacket(buffer, buffer.length);
                    // Waits up to 200 ms. A SocketTimeoutException records a 0 in the window;
                    // other IOExceptions leave the method.
                    socket.receive(datagramPacket);
                    recvList.add(1);

                    String body = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
                    Logger.info("message: " + body);
                } catch (SocketTimeoutException e) {
                    Logger.error("catch ste=" + e);
                    recvList.add(0);
                } catch (JsonIOException jioe) {
                    Logger.error("catch jioe=" + jioe);
                }

                // 确保每次发包的时间间隔在 200 ms 左右
                long usedTime = SystemClock.elapsedRealtime() - startTime;
                Logger.debug("usedTime=" + usedTime);
                // Pads short passes to 200 ms. A pass whose receive timed out is already about 200
                // ms, so it is not padded.
                if (usedTime < 200) {
                    try {
                        Thread.sleep(200 - usedTime);
                    } catch (InterruptedException e) {
                        Logger.error("catch ie=" + e);
                    }
                }

                // 统计最近 25 次发包中收到回包的次数
                if (recvList.size() >= recvWindowSize) {
                    long count = 0;
                    for (int i : recvList) {
                        count += i;
                    }
                    emitter.onNext(count);
                    recvList.remove(0);
                }
            } else {
                // Idle wait while sending is capped, so the loop can still notice detachment or
                // disconnection.
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Logger.error("catch ie=" + e);
                }
            }
        }

        // The stop command is sent three times over UDP, without waiting for replies, before the
        // socket is closed.
        sendPacket(socket, address, port, String.format(stopFormat, packId++));
        sendPacket(socket, address, port, String.format(stopFormat, packId++));
        sendPacket(socket, address, port, String.format(stopFormat, packId++));
        socket.close();

        emitter.onComplete();
    }

    /**
     * Takes the reply count for the last 25 packets. It does nothing once the fragment is
     * detached.
     */
    void onRecvCount(Long recvNum) {
        Logger.error("subscribe -> accept(recvNum=" + recvNum + ")");
        if (isAdded()) {
            // Any reply in the window counts as connected: the controls are revealed and the
            // connection stat is reported once.
            if (recvNum > 0) {
                // 显示操作界面
                hideTips();
                firstAttempt = false;
                // 操作成功，上报
                reportConnected();
            } else {
                // 尚未连接成功过，提示需在局域网内使用
                if (firstAttempt) {
                    showTips(getStringSafe(R.string.tip_remote_control_must_in_lan));
                } else {
                    showTips(getStringSafe(R.string.error_network_anomaly_retry_later));
                }
            }
        }
    }

    static void onSubscribeError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    /**
     * Sends stat 1061 on the first successful window only. Later calls find connectReported false
     * and do nothing.
     */
    private void reportConnected() {
        if (connectReported) {
            connectReported = false;
            StatUtils.addStatNumber(getContext(), "1061");
        }
    }
}
