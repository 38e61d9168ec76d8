/*
 * Drives a robot sweeper by hand from a joystick, over a direct UDP link, while showing its live
 * position on a map. When the view is created, and only if remote control is supported, the
 * fragment registers a SweeperController and a MapPresenter, requests the control endpoint and
 * covers the screen with a checking mask. When endpoint data arrives as code 21026,
 * startControlStream runs runControlLoop on an io thread. That loop sends a velocity packet every
 * 200 ms, pushes each reply through commandFlowable to handleResult on the main thread, and
 * reports a 25-packet reply count to onReceivedCount, which unlocks the joystick or shows a tip.
 * The UI thread writes isPlaying, extraCount and stopRequested, and the loop thread reads them,
 * while packId is advanced by the loop.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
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
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.common.widget.JoyStickView;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.EndPointInfo;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.mapview.MapHost;
import com.qihoo.smarthome.sweeper.mapview.MapPresenter;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.ButtonHolder;
import com.qihoo.smarthome.sweeper.ui.controls.ImageButtonItem;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Serves as click listener, map host, map listener and bottom-button listener at once. Both
 * presenters are built with this fragment as their host, and the state, battery, online, command
 * and data callbacks below react to what they report.
 */
public class RemoteControlFragmentV2 extends SweeperFragment implements View.OnClickListener, MapHost, MapListener, ButtonHolder.OnSelectListener {
    private JoyStickView joyStick;
    private TextView titleText;
    private ImageButtonItem batteryButton;
    private ImageButtonItem sweepButton;

    private SweeperController sweeperPresenter;
    private MapPresenter mapPresenter;

    /**
     * Starts true, so the loop sends packets from its first pass. It is set true again on every
     * drag start and set false only by a bottom-button press. While it is true, the loop zeroes
     * extraCount on each pass, so sending never stops.
     */
    private boolean isPlaying = true; // 是否正在进行摇杆拖动
    /**
     * Counts packets sent since isPlaying went false. The loop sends while this is below 30 and
     * otherwise only sleeps 200 ms. A button press sets it to 100, so sending stops at the loop's
     * next pass. A value of 0 allows 30 more packets, about 6 s at 200 ms each.
     */
    private int extraCount = 0;

    /**
     * Holds the ids made by openAddDeviceSelect for recharge and sweep starts. A 21012, 21005 or
     * 21017 response carrying one of them removes the id and closes the activity.
     */
    private HashSet<String> pendingTaskIds = new HashSet<>();

    private MapTextureView mapView;
    private MapManager mapManager = new MapManager();

    private Disposable resultSubscription;
    private Disposable controlSubscription;

    /**
     * The publish processor keeps no history, so replies emitted before resultSubscription
     * attaches are lost. The serialized wrapper lets the io-thread loop call onNext while the
     * main-thread subscriber consumes.
     */
    private FlowableProcessor<String> commandProcessor = PublishProcessor.create();
    private FlowableProcessor<String> commandFlowable = commandProcessor.toSerialized();

    /**
     * Makes sure the low-battery toast fires once per drop to or below the threshold. It is
     * cleared when the battery rises above the threshold again.
     */
    private boolean lowBatteryNotified = false;
    private Gson gson = new Gson();
    /**
     * Is post-incremented for every velocity and stop packet. Being an int, it wraps to negative
     * values after Integer.MAX_VALUE.
     */
    private int packId = 0;
    /**
     * Sets the size of the reply window. countPacket returns -1 until 25 outcomes exist, so the
     * first count arrives after about 5 s of sending.
     */
    private final int packWindow = 25;
    /**
     * The %f fields take linear and angular speed from buildControlCommand. Formatting with a
     * fixed locale keeps the decimal separator the same whatever the device locale is.
     */
    private final String controlTemplate = "{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%f,\"speedW\":%f}},\"packId\":%d}";
    /**
     * Three copies of this packet, each with its own packId, are sent when the loop exits.
     */
    private final String stopTemplate = "{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}";
    /**
     * Decides which tip onReceivedCount shows when a full window holds no replies. It stays true
     * until the first window that holds a reply.
     */
    private boolean firstConnect = true; // 是否第一次连接
    /**
     * Is set only by authReceiver and is checked by runControlLoop at the top of each pass.
     */
    private boolean stopRequested = false; // 是否主动停止连接
    /**
     * Holds one entry per counted packet. countPacket is passed whether the reply was missing, so
     * a missing reply stores 0, a received one stores 1, and the sum is the number of replies.
     */
    private List<Integer> packetResults = new LinkedList<>();

    private TextView tipsText;
    private View maskView;
    private View tipsLayout;
    private ImageView loadingIcon;
    private AnimationSet loadingAnimation;
    private ImageView backButton;
    private TextView instructionsButton;

    /**
     * Stays true until the first successful reply window. Until then onOnline leaves the joystick
     * alone, and reportFirstUse records its stat only while this is true.
     */
    private boolean firstEntry = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_control_v2, container, false);
        // Pushes the title bar down by the status bar height.
        adjustViewTop(view.findViewById(R.id.layout_title_bar), getStatusBarHeight());
        // Binds every view here, before onViewCreated runs, because showChecking and the
        // presenters need the tips views and the map view to exist.
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 仅在扫地机支持遥控功能时初始化
        if (MapListFragment.checkSupported(getContext(), SweeperManager.querySweeperSupport(this.sn).getRemoteControl(), true)) {
            this.sweeperPresenter = new SweeperController(this.sn, this);
            this.mapPresenter = new MapPresenter(this.sn, this);
            // Registers the controller first, then queries state and asks for the remote-control
            // endpoint. The endpoint comes back as code 21026 through onDataReceived, as an error
            // through onCommandResult, or as a timeout through onNotify.
            this.sweeperPresenter.register();
            this.sweeperPresenter.queryState();
            this.sweeperPresenter.requestRemoteControlEndpoint();
            this.mapPresenter.applySweeperModel();
            this.mapPresenter.setRobotEnabled(true);
            // Makes the map display-only on this screen, with area editing off.
            this.mapPresenter.getAreaEditLayer().setEditable(false);

            // The loading icon rotates once every 500 ms, linearly and without end, and also fades
            // in once over 500 ms. Passing false lets each animation keep its own interpolator.
            loadingAnimation = new AnimationSet(false);
            RotateAnimation loadingRotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingRotateAnimation.setDuration(500);
            loadingRotateAnimation.setRepeatCount(Animation.INFINITE);
            loadingRotateAnimation.setInterpolator(new LinearInterpolator());
            AlphaAnimation loadingAlphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            loadingAlphaAnimation.setDuration(500);
            loadingAnimation.addAnimation(loadingRotateAnimation);
            loadingAnimation.addAnimation(loadingAlphaAnimation);

            // The mask stays up until onReceivedCount sees a reply or one of the error paths
            // replaces it with a tip.
            showChecking();

            // A running recharge (state 2) or sweep (state 1) is paused on entry, with the same
            // pause calls the bottom buttons issue for those states.
            Sweeper sweeper = sweeperPresenter.getSweeper();
            if (sweeper != null) {
                if (sweeper.getState() == 2) {
                    sweeperPresenter.pauseRecharge();
                }
                if (sweeper.getState() == 1) {
                    sweeperPresenter.pauseSweep();
                }
            }
        }

        // Listens for session-overdue and unauthorized broadcasts, which stop the control loop.
        // The receiver is unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sid.overdue");
        filter.addAction("com.qihoo.smarthome.unauthorized");
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), authReceiver, filter);

        // Subscribes before any endpoint can start the loop, so every UDP reply reaches
        // handleResult on the main thread.
        resultSubscription = commandFlowable.observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleResult);
    }

    @Override
    public void onDestroyView() {
        // Map updates stop first. The control loop itself exits only when isAdded() turns false or
        // stopRequested is set, so disposing controlSubscription stops delivery of its counts.
        if (resultSubscription != null && !resultSubscription.isDisposed()) {
            resultSubscription.dispose();
        }
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), authReceiver);
        if (controlSubscription != null && !controlSubscription.isDisposed()) {
            controlSubscription.dispose();
        }

        if (mapPresenter != null) {
            mapPresenter.dispose();
        }
        if (sweeperPresenter != null) {
            sweeperPresenter.unregister();
        }
        super.onDestroyView();
    }

    /**
     * Wires back buttons, map, tips views, bottom buttons and the joystick. Both the title-bar
     * back button and the tips back button finish the activity.
     */
    private void onPlusClick(View view) {
        // > back button
        View backButton = view.findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        // > map view
        mapView = view.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);

        this.maskView = view.findViewById(R.id.layout_mask);
        this.tipsLayout = view.findViewById(R.id.layout_tips);
        this.loadingIcon = view.findViewById(R.id.icon_loading);
        this.tipsText = view.findViewById(R.id.text_tips);
        this.backButton = view.findViewById(R.id.btn_back);
        this.instructionsButton = view.findViewById(R.id.button_instructions);
        this.backButton.setOnClickListener(this);
        this.instructionsButton.setOnClickListener(this);

        // > bottom buttons
        this.batteryButton = new ImageButtonItem(view.findViewById(R.id.layout_battery_charging), R.drawable.button_battery_charging, getString(R.string.to_charge), this);
        this.sweepButton = new ImageButtonItem(view.findViewById(R.id.layout_sweep), R.drawable.button_sweep, getString(R.string.sweep), this);
        this.titleText = view.findViewById(R.id.text_title);
        this.joyStick = view.findViewById(R.id.view_joystick);
        // The joystick stays off until onReceivedCount sees a reply, and it is turned off again
        // while a bottom-button command is pending.
        joyStick.setEnabled(false);
        joyStick.setCallback(new JoyStickView.JoyStickCallback() {
            @Override
            public void onStart() {
                isPlaying = true;
                Sweeper sweeper = sweeperPresenter.getSweeper();
                if (sweeper != null) {
                    if (sweeper.getBatteryUse() <= lowBatteryThreshold(sweeper.getModel())) {
                        ToastUtil.show(getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onJoyMove(float angle, float strength) {
                float fw = angle;
                if (fw > Math.PI / 2) {
                    fw = (float) (Math.PI - fw);
                }
                if (fw < -Math.PI / 2) {
                    fw = (float) -(Math.PI + fw);
                }
                int cm = 1; // move direction
                if (fw < 0) {
                    cm = -1;
                    fw = -fw;
                }
                else if (fw == 0) {
                    cm = 0;
                }
            }

            @Override
            public void onJoyRelease() {
                // Gives the loop a fresh budget of 30 packets for any time isPlaying is false.
                extraCount = 0;
            }
        });
    }

    /**
     * Makes a random UUID, records it as pending and returns it. The caller passes it with a start
     * command, so the response to that command can close the screen.
     */
    private String openAddDeviceSelect() {
        String taskId = UUID.randomUUID().toString();
        pendingTaskIds.add(taskId);
        return taskId;
    }

    /**
     * Shows the spinner and the checking text over the mask, and hides the tips back button so the
     * user waits for the link check.
     */
    private void showChecking() {
        tipsText.setText(getStringSafe(R.string.checking_network_and_firmware_version));
        loadingIcon.startAnimation(this.loadingAnimation);
        loadingIcon.setVisibility(android.view.View.VISIBLE);
        backButton.setVisibility(View.GONE);
        tipsLayout.setVisibility(android.view.View.VISIBLE);
        maskView.setVisibility(android.view.View.VISIBLE);
    }

    private void hideChecking() {
        tipsLayout.setVisibility(android.view.View.GONE);
        maskView.setVisibility(android.view.View.GONE);
        loadingIcon.clearAnimation();
    }

    /**
     * Swaps the spinner for a fixed message and a back button. The mask stays until a later
     * hideChecking.
     */
    private void showTip(String text) {
        tipsText.setText(text);
        loadingIcon.setVisibility(android.view.View.GONE);
        backButton.setVisibility(View.VISIBLE);
        tipsLayout.setVisibility(android.view.View.VISIBLE);
        maskView.setVisibility(android.view.View.VISIBLE);
        loadingIcon.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
            case R.id.btn_back:
                finishActivity();
                break;
            case R.id.button_instructions:
                // Opens the remote-control guide page with refresh on, hardware layer allowed and
                // no language parameter appended.
                WebViewActivity.Builder builder = new WebViewActivity.Builder()
                        .forceSoftwareLayer(false).appendLangParam(false).enableRefresh(true);
                Bundle bundle = builder.build();
                WebViewActivity.startWithTitleBar(getContext(),
                        getStringSafe(R.string.instructions),
                        getStringSafe(R.string.url_remote_control_guide),
                        bundle, 0);
                break;
        }
    }

    @Override
    public void onSelected(ButtonHolder holder) {
        // Ignores taps until the controller knows the sweeper.
        if (sweeperPresenter.getSweeper() == null) {
            return;
        }
        if (holder == batteryButton) {
            // Stopping isPlaying and pushing extraCount past 30 halts velocity packets at the
            // loop's next pass while the command runs.
            isPlaying = false; // > pause
            extraCount = 100;
            Sweeper sweeper = sweeperPresenter.getSweeper();
            // State 2 pauses a recharge. State 1 asks for confirmation before recharging. Any
            // other state starts a recharge at once with a pending id.
            if (sweeper.getState() == 2) {
                joyStick.setEnabled(false);
                batteryButton.showLoading();
                sweeperPresenter.pauseRecharge();
                StatUtils.addStatNumber(getContext(), "1003");
            } else if (sweeper.getState() == 1) {
                // The button wired to onCancel carries the confirm label and starts the recharge.
                // The button wired to onConfirm carries the continue-sweep label and only closes
                // the dialog.
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setMessage(getString(R.string.back_charge_tips));
                dialog.setCancelText(getString(R.string.confirm));
                dialog.setConfirmText(getString(R.string.continue_sweep));
                dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        joyStick.setEnabled(false);
                        batteryButton.showLoading();
                        sweepButton.setEnabledState(false);
                        sweeperPresenter.startRecharge(openAddDeviceSelect());
                        StatUtils.addStatNumber(getContext(), "1002");
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // do nothing
                    }
                });
                // Uses the child fragment manager, while the endpoint-timeout dialog in onNotify
                // uses getFragmentManager.
                dialog.show(getChildFragmentManager(), "dialog_alert");
            } else {
                joyStick.setEnabled(false);
                batteryButton.showLoading();
                sweeperPresenter.startRecharge(openAddDeviceSelect());
                StatUtils.addStatNumber(getContext(), "1002");
            }
        } else if (holder == sweepButton) {
            isPlaying = false; // > pause
            extraCount = 100;
            joyStick.setEnabled(false);
            sweepButton.showLoading();
            Sweeper sweeper = sweeperPresenter.getSweeper();
            // State 1 pauses the sweep. A non-zero sub-state continues the sweep. Otherwise a
            // smart-area or normal sweep starts, depending on getShowSmartArea() being 1. Every
            // path except the pause passes a pending id, so its response closes the screen.
            if (sweeper.getState() == 1) {
                sweeperPresenter.pauseSweep();
                StatUtils.addStatNumber(getContext(), "1001");
            } else if (sweeper.getSubState() != 0) {
                beforeStartSweep();
                sweeperPresenter.continueSweep(openAddDeviceSelect());
            } else {
                beforeStartSweep();
                if (sweeper.getShowSmartArea() == 1) {
                    sweeperPresenter.startSmartAreaSweep(openAddDeviceSelect());
                    StatUtils.addStatNumber(getContext(), "1078");
                } else {
                    sweeperPresenter.startSweep(openAddDeviceSelect());
                    StatUtils.addStatNumber(getContext(), "1000");
                }
            }
        }
    }

    @Override
    public void onStateChanged() {
        // Maps the state to button labels. For example, state 3 shows the charging label and
        // disables the battery button, and state 9 does the same with the full-charge label. Any
        // other state has no branch and leaves the buttons as they were.
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            if (sweeper.getState() == 1) {
                batteryButton.showTitleAndIcon(getString(R.string.to_charge), R.drawable.button_battery_charging);
                sweepButton.showTitleAndIcon(getString(R.string.pause), R.drawable.button_pause);
            } else if (sweeper.getState() == 0 ||
                    sweeper.getState() == 4 ||
                    sweeper.getState() == 6 ||
                    sweeper.getState() == 7) {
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

            // After labelling, a command still in flight overrides with a spinner: 21005 or 21017
            // on the sweep button, 21012 on the battery button. The joystick is locked in either
            // case.
            if (sweeperPresenter.isCmdSending("21005") ||
                    sweeperPresenter.isCmdSending("21017")) {
                this.joyStick.setEnabled(false);
                sweepButton.showLoading();
            }

            if (sweeperPresenter.isCmdSending("21012")) {
                this.joyStick.setEnabled(false);
                batteryButton.showLoading();
            }
        }
    }

    @Override
    public void onBatteryChanged() {
        // Example with model S8, whose threshold is 15: a reading of 15 toasts once and sets the
        // flag, a later 14 stays silent, and 16 clears the flag so the next drop toasts again.
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            if (sweeper.getBatteryUse() <= lowBatteryThreshold(sweeper.getModel())) {
                if (!lowBatteryNotified) {
                    ToastUtil.show(getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                    lowBatteryNotified = true;
                }
            } else {
                lowBatteryNotified = false;
            }
        }
    }

    /**
     * Returns 15 for S8 and 20 for every other value, null included. The S5/S7 branch returns the
     * same value as the default.
     */
    private int lowBatteryThreshold(String model) {
        if (TextUtils.equals(model, "S5") || TextUtils.equals(model, "S7")) {
            return 20;
        }
        if (TextUtils.equals(model, "S8")) {
            return 15;
        }
        return 20;
    }

    @Override
    public void onOnline() {
        Logger.error("onOnline()");
        // When online, the battery button is enabled unless 21012 is pending or the state is 3 or
        // 9, and the sweep button unless 21005 or 21017 is pending. The joystick is touched only
        // after the first successful reply window. When offline, both buttons are disabled and the
        // joystick is left as it is.
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            if (sweeper.getOnline() != 0) {
                batteryButton.setEnabledState(!sweeperPresenter.isCmdSending("21012") &&
                        sweeper.getState() != 3 &&
                        sweeper.getState() != 9);
                sweepButton.setEnabledState(!sweeperPresenter.isCmdSending("21005") &&
                        !sweeperPresenter.isCmdSending("21017"));
                if (!firstEntry) {
                    joyStick.setEnabled(!sweeperPresenter.isCmdSending("21012") &&
                            !sweeperPresenter.isCmdSending("21005") &&
                            !sweeperPresenter.isCmdSending("21017"));
                }
            }
            else {
                batteryButton.setEnabledState(false);
                sweepButton.setEnabledState(false);
            }
        }
    }

    @Override
    public void onStatusChanged(String code, String taskid) {
        if (TextUtils.equals(code, "21026")) {
        }
    }

    @Override
    public void onCommandResult(String code, int ecode, String msg, String taskid) {
        if (TextUtils.equals(code, "21012")) {
            joyStick.setEnabled(true);
            batteryButton.hideLoading();
        }
        if (TextUtils.equals(code, "21005") ||
                TextUtils.equals(code, "21017")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
        }

        if (!TextUtils.equals(code, "21011") && ecode != 103) {
            ToastUtil.showText(getContext(), msg, Toast.LENGTH_LONG);
        }

        if (TextUtils.equals(code, "21026")) {
            if (ecode == 212) {
                showTip(getStringSafe(R.string.error_device_offline_retry_later));
            }
            else {
                showTip(getStringSafe(R.string.error_network_anomaly_retry_later));
            }
        }
    }

    @Override
    public void onDataReceived(String code, String data, String taskid) {
        // Responses to 21012, 21005 and 21017 unlock the joystick. The screen closes only when the
        // response's taskid was issued by openAddDeviceSelect. A 21026 payload is parsed into the
        // endpoint and starts the stream, and startControlStream ignores a repeat while a stream
        // is live.
        Logger.error("onResponse(cmd=" + code + ", data=" + data + ", taskid=" + taskid + ")");
        if (TextUtils.equals(code, "21012")) {
            joyStick.setEnabled(true);
            batteryButton.hideLoading();
            if (pendingTaskIds.contains(taskid)) {
                pendingTaskIds.remove(taskid);
                finishActivity();
            }
        } else if (TextUtils.equals(code, "21005") ||
                TextUtils.equals(code, "21017")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
            if (pendingTaskIds.contains(taskid)) {
                pendingTaskIds.remove(taskid);
                finishActivity();
            }
        } else if (TextUtils.equals(code, "21026")) {
            Logger.error("收到扫地机遥控服务的IP地址和端口号 -> " + data);
            EndPointInfo endPointInfo = gson.fromJson(data, EndPointInfo.class);
            startControlStream(endPointInfo);
        }
    }

    @Override
    public void onNotify(String code, String taskid) {
        // Receives command timeouts. The handling mirrors onDataReceived, with 30000 also clearing
        // the sweep spinner. An endpoint timeout removes the mask and offers a dialog: reload
        // requests the endpoint again and reshows checking, and back closes the screen.
        Logger.error("onSendCmdTimeout(cmd=" + code + ", taskid=" + taskid + ")");
        if (TextUtils.equals(code, "21012")) {
            joyStick.setEnabled(true);
            batteryButton.hideLoading();
        } else if (TextUtils.equals(code, "21005") ||
                TextUtils.equals(code, "21017") ||
                TextUtils.equals(code, "30000")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
        } else if (TextUtils.equals(code, "21026")) {
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setMessage(getStringSafe(R.string.error_network_request_timeout));
            dialog.setConfirmText(getStringSafe(R.string.reload));
            dialog.setCancelText(getStringSafe(R.string.back));
            dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onConfirm(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                    sweeperPresenter.requestRemoteControlEndpoint();
                    showChecking();
                }

                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                    finishActivity();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
            dialog.show(getFragmentManager(), "alert_remote_control_tips");
            hideChecking();
        }
    }

    /**
     * Linear speed is 0.3 times the joystick speed. An angle beyond ±π/2 is folded back into that
     * range and the speed is made negative for reverse. Angular speed is the folded angle times
     * the speed, and when reversing, linear speed is halved and angular speed negated. Example
     * with speed 1 and angle 3π/4: fw=π/4≈0.785, v=-0.3 then -0.15, w=-0.785, and speedW is sent
     * as -0.746. Angle 0 gives v=0.3, w=0.
     */
    private String buildControlCommand() {
        float v = joyStick.getSpeed() * 0.3f;
        float fw = joyStick.getAngle();
        if (fw > Math.PI / 2) {
            fw = (float) (Math.PI - fw);
            v = -v;
        }
        if (fw < -Math.PI / 2) {
            fw = (float) -(Math.PI + fw);
            v = -v;
        }
        float w = fw * joyStick.getSpeed();
        if (v < 0) {
            v *= 0.5f;
            w = -w;
        }
        return String.format(Locale.CHINESE, controlTemplate, v, w * 0.95f, packId++);
    }

    /**
     * Encodes with the platform default charset. Any exception is logged and returns false, so the
     * loop skips the receive and counts the packet as lost.
     */
    private boolean sendUdp(DatagramSocket ds, InetAddress ia, int port, String data) {
        try {
            DatagramPacket packet = new DatagramPacket(data.getBytes(), data.getBytes().length, ia, port);
            ds.send(packet);
            Logger.info("sendUDPData -> [" + ia + ":" + port + "]: " + data);
            return true;
        } catch (Exception ex) {
            Logger.error("sendUDPData -> exception=" + ex);
            return false;
        }
    }

    /**
     * Blocks at most the socket timeout of 200 ms. A timeout or any other error returns null. A
     * datagram longer than 1024 bytes is cut to the buffer size.
     */
    private String receiveUdp(DatagramSocket ds) {
        String data = null;
        byte[] buffer = new byte[1024];
        try {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            ds.receive(packet);
            data = new String(packet.getData(), 0, packet.getLength());
            Logger.info("recvUDPData -> message: " + data);
        } catch (Exception ex) {
            Logger.error("recvUDPData -> exception=" + ex);
        }
        return data;
    }

    /**
     * Runs on the main thread through resultSubscription. Only replies with infoType 21020 move
     * the robot. The angle is read in thousandths of a radian and negated in degrees, so 1571
     * gives about 90.0° and a pose of -90. A parse error is logged and the reply is dropped.
     */
    final void handleResult(String result) {
        Logger.error("handleResultData(result=" + result + ")");
        try {
            JSONObject jsonObject = new JSONObject(result);
            String infoType = jsonObject.getString("infoType");
            Logger.error("handleResultData -> infoType=" + infoType);
            if (TextUtils.equals(infoType, "21020")) {
                int x = jsonObject.getInt("x");
                int y = jsonObject.getInt("y");
                int angle = jsonObject.getInt("angle");
                float degree = (float) Math.toDegrees(angle / 1000.0f);
                Logger.error("handleResultData -> x=" + x + ", y=" + y + ", angle=" + angle + ", degree=" + degree);
                this.mapPresenter.setSweeperPose(x, y, -degree);
                this.mapView.postInvalidate();
            }
        } catch (Exception ex) {
            Logger.error("handleResultData -> exception=" + ex);
        }
    }

    /**
     * Pads a pass to maxTime: if the send and receive took 150 ms, this sleeps 50 ms. At or past
     * maxTime it returns at once. An interrupt is logged and not rethrown.
     */
    private void waitUntil(long usedTime, long maxTime) {
        Logger.debug("waitUntil(usedTime=" + usedTime + ", maxTime=" + maxTime + ")");
        if (usedTime < maxTime) {
            try {
                Thread.sleep(maxTime - usedTime);
            } catch (InterruptedException ie) {
                Logger.error("catch ie=" + ie);
            }
        }
    }

    /**
     * Appends the outcome. From the 25th call onward it sums all entries, then drops the oldest,
     * so each later call sums exactly the last 25. Before that it returns -1.
     */
    private long countPacket(boolean bSuccess) {
        Logger.error("calcPacketReceived(bSuccess=" + bSuccess + ")");
        if (bSuccess) {
            packetResults.add(0);
        } else {
            packetResults.add(1);
        }
        if (packetResults.size() >= packWindow) {
            long recvNum = 0;
            for (Integer recvResult : packetResults) {
                recvNum += recvResult;
            }
            packetResults.remove(0);
            return recvNum;
        }
        return -1;
    }

    private void startControlStream(EndPointInfo endPointInfo) {
        Logger.error("startSendControlData(endPointInfo=" + endPointInfo + ")");

        // A live subscription means a loop is already running, so a second endpoint is ignored.
        if (controlSubscription != null &&
                !controlSubscription.isDisposed()) {
            return;
        }

        // The loop runs on an io thread. LATEST keeps only the newest count if the main thread
        // lags. Counts of -1 are filtered out, and exceptions from socket creation or host lookup
        // reach logSubscribeError.
        controlSubscription = Flowable.<Long>create(e -> runControlLoop(endPointInfo, e), BackpressureStrategy.LATEST)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(RemoteControlFragmentV2::isSuccessfulPacket)
                .subscribe(this::onReceivedCount, RemoteControlFragmentV2::logSubscribeError);
    }

    /**
     * Resolves the host and opens a socket whose 200 ms timeout bounds each receive. The loop runs
     * until the fragment is detached or stopRequested is set.
     */
    void runControlLoop(EndPointInfo endPointInfo, FlowableEmitter<Long> e) throws SocketException, UnknownHostException {
        Logger.error("subscribe(e=" + e + ")");
        String ip = endPointInfo.getIp();
        int appCtrlPort = endPointInfo.getPort();
        DatagramSocket ds = new DatagramSocket();
        ds.setSoTimeout(200);
        InetAddress ia = InetAddress.getByName(ip);
        while (isAdded() && !stopRequested) {
            Logger.error("mIsPlaying=" + isPlaying + ", mExraCount=" + extraCount);
            if (isPlaying) {
                extraCount = 0;
            }
            // Idle passes neither send nor count, so the reply window stays frozen while sending
            // is paused.
            if (extraCount < 30) {
                ++extraCount;
            } else {
                waitUntil(0, 200);
                continue;
            }
            String recvMsg = null;
            long startTime = SystemClock.elapsedRealtime();
            // Sends one velocity packet and makes one receive attempt. A reply goes to
            // handleResult through commandFlowable, and a failed send leaves recvMsg null.
            if (sendUdp(ds, ia, appCtrlPort, buildControlCommand())) {
                recvMsg = receiveUdp(ds);
                if (recvMsg != null) {
                    commandFlowable.onNext(recvMsg);
                }
            }

            long usedTime = SystemClock.elapsedRealtime() - startTime;
            // Holds each pass to about 200 ms, so roughly five packets are sent per second.
            waitUntil(usedTime, 200);

            // > 计算丢包率
            boolean bLost = (recvMsg == null);
            long recvNum = countPacket(bLost);
            // Emits -1 while the window is filling; the filter in startControlStream drops it.
            e.onNext(recvNum);
        }
        // On exit, sends stop packets with fresh packIds, closes the socket and completes the
        // stream.
        sendUdp(ds, ia, appCtrlPort, String.format(Locale.CHINESE, stopTemplate, packId++));
        sendUdp(ds, ia, appCtrlPort, String.format(Locale.CHINESE, stopTemplate, packId++));
        sendUdp(ds, ia, appCtrlPort, String.format(Locale.CHINESE, stopTemplate, packId++));
        ds.close();
        e.onComplete();
    }

    /**
     * Passes every full-window count, including 0.
     */
    static boolean isSuccessfulPacket(Long recvNum) {
        return (recvNum != -1);
    }

    /**
     * Checks isAdded() because counts can arrive after the fragment leaves its activity. One reply
     * or more in the last 25 unlocks the joystick, removes the mask, marks the link as connected
     * and records first use. Zero replies show the LAN hint before any success, and the network
     * tip afterwards.
     */
    void onReceivedCount(Long recvNum) {
        Logger.error("subscribe -> accept(recvNum=" + recvNum + ")");
        if (isAdded()) {
            if (recvNum > 0) {
                joyStick.setEnabled(true);
                hideChecking();
                firstConnect = false;
                reportFirstUse();
            } else {
                if (firstConnect) {
                    showTip(getStringSafe(R.string.tip_remote_control_must_in_lan));
                } else {
                    showTip(getStringSafe(R.string.error_network_anomaly_retry_later));
                }
            }
        }
    }

    static void logSubscribeError(Throwable e) {
        Logger.error("accept(throwable=" + e + ")");
    }

    /**
     * Records stat 1061 once per fragment instance. Clearing firstEntry also lets onOnline manage
     * the joystick from then on.
     */
    private void reportFirstUse() {
        if (firstEntry) {
            firstEntry = false;
            StatUtils.addStatNumber(getContext(), "1061");
        }
    }

    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");

        // Loads the map only once the texture view is ready to draw.
        mapPresenter.loadMapInfo();
    }

    @Override
    public MapManager getRenderer() {
        // Hands back the same MapManager installed in mapView, so the presenter and the view share
        // one renderer.
        return this.mapManager;
    }

    @Override
    public void onMapCenter() {
        Logger.error("onMapCenter()");
        this.mapView.resetTransform();
    }

    @Override
    public void onFirstMapLoad() {
    }

    @Override
    public void onSweeperReset() {

    }

    @Override
    public void refreshRegion(Rect changesArea) {

        // During a drag, every refresh resets the map transform before the whole view is redrawn.
        // The changed rectangle is not used.
        if (joyStick.getState() == JoyStickView.State.DRAGGING) {
            mapView.resetTransform();
        }

        mapView.postInvalidate();
    }

    @Override
    public void onMapInfo(MapInfo info) {
        super.onMapInfo(info);

        // Passes the map to the presenter after the base class has handled it.
        mapPresenter.setMapInfo(info);
    }

    /**
     * Sets stopRequested, so the loop sends its stop packets after the current pass, and stops
     * count delivery. Registered in onViewCreated and unregistered in onDestroyView.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.sid.overdue") ||
                    TextUtils.equals(action, "com.qihoo.smarthome.unauthorized")) {
                stopRequested = true;
                if (controlSubscription != null && !controlSubscription.isDisposed()) {
                    controlSubscription.dispose();
                }

            }
        }
    };
}
