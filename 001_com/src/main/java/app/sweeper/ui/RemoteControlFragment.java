/*
 * Drives a robot vacuum by hand from a joystick, and also offers charge and sweep buttons and a
 * live map. Once the presenter answers command 21026 with an endpoint, a background loop turns the
 * joystick into UDP speed commands about every 200 ms. It reads one reply per command, pushes each
 * reply through a serialized processor to the main thread to move the robot's pose on the map, and
 * emits a sliding-window reply count that decides whether the joystick is enabled or a tip overlay
 * is shown. Presenter callbacks for command answers, failures, timeouts and status changes toggle
 * button loading states and joystick enablement. The playing and extraCount flags, packId and
 * sessionInvalid are shared between the UI thread and the loop's thread.
 */
package app.sweeper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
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

import androidx.fragment.app.DialogFragment;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.widget.JoyStickView;
import com.qihoo.smarthome.sweeper.entity.EndPointInfo;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.sweeper.control.FirmwareUpdateFragment;

import app.common.StatReporter;

import app.sweeper.Logger;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.OperateButton;

import io.reactivex.BackpressureStrategy;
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

import sweeper.MapPresenter;
import sweeper.SweeperMapView;

public class RemoteControlFragment extends FirmwareUpdateFragment implements View.OnClickListener, BaseItemView.OnItemClickListener, MapListener, SweeperMapView {

    private JoyStickView joyStick;
    private MapView mapView;

    /**
     * True while the joystick is in use; while it is true the loop resets extraCount every round,
     * so speed commands keep flowing with no limit.
     */
    private boolean playing = true;
    /**
     * Rounds sent since the loop last reset it; once it reaches 30 the loop only sleeps. The
     * buttons set it to 100 so sending stops at once, and it is reset to 0 by a joystick release
     * or by the loop while playing is true.
     */
    private int extraCount = 0;
    /**
     * Task ids created by newTaskId; a command answer finishes the activity only when its id is in
     * this set, so commands sent without an id never close the screen.
     */
    private HashSet<String> pendingTaskIds = new HashSet<>();
    /**
     * Keeps onBatteryUseChanged to one toast for each time the battery reading drops to the
     * threshold or below.
     */
    private boolean lowBatteryWarned;
    private OperateButton chargeButton;
    private OperateButton sweepButton;
    private MapManager mapManager = new MapManager();

    private Disposable statusSubscription;

    private Disposable controlSubscription;
    private TextView titleText;
    private View maskLayout;
    private View tipsLayout;
    private ImageView loadingIcon;
    private TextView tipsText;
    private ImageView backButton;
    private TextView instructionsButton;
    private AnimationSet loadingAnimation;
    private SweeperPresenter sweeperPresenter;
    private MapPresenter mapPresenter;
    /**
     * Receives reply strings on the io thread; toSerialized lets onNext be called from a thread
     * other than the subscriber's.
     */
    private FlowableProcessor<String> responseProcessor = PublishProcessor.create();
    private FlowableProcessor<String> responseFlow = responseProcessor.toSerialized();

    private Gson gson;
    /**
     * Sequence number placed in every speed and stop command; in the shown code only the control
     * loop's thread increments it.
     */
    private int packId = 0;

    /**
     * With one round about every 200 ms, a full window of 25 covers roughly 5 seconds of traffic.
     */
    private final int recvWindowSize = 25;
    private final String speedCmdTemplate = "{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%f,\"speedW\":%f}},\"packId\":%d}";
    private final String stopCmdTemplate = "{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}";

    /**
     * Stays true until the first good probe result, choosing the LAN tip over the generic network
     * tip on failure.
     */
    private boolean lanProbePending = true;
    /**
     * Set by the session receiver so the control loop ends at its next check.
     */
    private boolean sessionInvalid = false;

    private List<Integer> recvHistory = new LinkedList<>();

    public RemoteControlFragment() {
        gson = new Gson();
    }

    // Sliding window over the last recvWindowSize packets; returns the count of 1 entries, or -1 until the window is full.
    private long recordPacketResult(boolean success) {
        Logger.error("calcPacketReceived(bSuccess=" + success + ")");
        // At the only call site the argument is buffer == null, so success is true when no reply
        // arrived; the 1 entries therefore count rounds that did get a reply.
        if (success) {
            recvHistory.add(0);
        } else {
            recvHistory.add(1);
        }
        if (recvHistory.size() < recvWindowSize) {
            return -1;
        }

        // Example: 25 entries of which 3 are 1 give 3. The oldest entry is then dropped, so the
        // next call sums a fresh 25 again.
        long loss = 0;
        for (int i : recvHistory) {
            loss += i;
        }
        recvHistory.remove(0);
        return loss;
    }

    /**
     * Maps the joystick to a linear speed speedV and a turn rate speedW. Angles past plus or minus
     * half pi are folded back into the front half and speedV is negated, so pushing backward
     * reverses. Example with speed 0.5 and angle 2.0: angle becomes pi minus 2.0, about 1.1416,
     * and speedV is -0.15; speedW is 0.5708, then flipped to -0.5708 and speedV halved to -0.075
     * because it is negative; the final speedW is -0.5423.
     */
    private String buildSpeedCommand() {
        float speedV = 0.3f * joyStick.getSpeed();
        float angle = joyStick.getAngle();
        if (angle > (Math.PI / 2)) {
            angle = (float) (Math.PI - angle);
            speedV = -speedV;
        }
        if (angle < -(Math.PI / 2)) {
            angle = (float) -(Math.PI + angle);
            speedV = -speedV;
        }
        float speedW = angle * joyStick.getSpeed();
        // In reverse the turn sign is flipped, which keeps the steering direction matched to the
        // stick, and reverse speed is halved.
        if (speedV < 0) {
            speedW = -speedW;
            speedV *= 0.5;
        }

        speedW *= 0.95f;

        // Locale.CHINESE formats %f with a dot decimal separator, which keeps the JSON numbers
        // valid; each %f prints six decimals.
        return String.format(Locale.CHINESE, speedCmdTemplate, speedV, speedW, packId++);
    }

    /**
     * Battery cut-off by model name: 15 for S8 and 20 for S5, S7 and any other or null model.
     */
    private int getBatteryThreshold(String model) {
        if (TextUtils.equals(model, "S5")
                || TextUtils.equals(model, "S7")) {
            return 20;
        } else if (TextUtils.equals(model, "S8")) {
            return 15;
        } else {
            return 20;
        }
    }

    /**
     * Parses one UDP reply. Only infoType 21020 moves the pose, and any parse error, such as a
     * missing x, y or angle, is logged and dropped.
     */
    private void handleResultData(String resultData) {
        Logger.error("handleResultData(result=" + resultData + ")");
        try {
            JSONObject json = new JSONObject(resultData);
            String infoType = json.getString("infoType");
            Logger.error("handleResultData -> infoType=" + infoType);
            if (TextUtils.equals(infoType, "21020")) {
                int x = json.getInt("x");
                int y = json.getInt("y");
                int angle = json.getInt("angle");
                // The angle is read as thousandths of a radian: 1571 gives 1.571 rad, about 90.01
                // degrees, which is passed negated as -90.01.
                double a = (float) angle / 1000;
                Logger.error("handleResultData -> x=" + x + ", y=" + y + ", angle=" + angle + ", degree=" + (float) Math.toDegrees(a));
                mapPresenter.setSweeperPose(x, y, -(float) Math.toDegrees(a));
                mapView.postInvalidate();
            }
        } catch (Exception e) {
            Logger.error("handleResultData -> exception=" + e);
        }
    }

    /**
     * Binds views and listeners. The joystick starts disabled and is enabled only by a good probe
     * result or by command answers, failures and timeouts.
     */
    private void initViews(View view) {
        view.findViewById(R.id.button_back).setOnClickListener(this);

        mapView = view.findViewById(R.id.view_sweeper_map);
        mapView.setMapManager(mapManager);
        mapView.setOnMapListener(this);

        maskLayout = view.findViewById(R.id.layout_mask);
        tipsLayout = view.findViewById(R.id.layout_tips);
        loadingIcon = view.findViewById(R.id.icon_loading);
        tipsText = view.findViewById(R.id.text_tips);
        backButton = view.findViewById(R.id.btn_back);
        instructionsButton = view.findViewById(R.id.button_instructions);
        backButton.setOnClickListener(this);
        instructionsButton.setOnClickListener(this);

        chargeButton = new OperateButton(view.findViewById(R.id.layout_battery_charging),
                R.drawable.button_battery_charging, getString(R.string.to_charge), this);

        sweepButton = new OperateButton(view.findViewById(R.id.layout_sweep),
                R.drawable.button_sweep, getString(R.string.sweep), this);

        titleText = (TextView) view.findViewById(R.id.text_title);

        joyStick = view.findViewById(R.id.view_joystick);
        joyStick.setEnabled(false);
        joyStick.setCallback(new JoyStickView.JoyStickCallback() {
            @Override
            public void onStart() {
                // Touching the stick resumes sending after a button press had stopped it, and
                // warns when the battery is at or below the model threshold.
                playing = true;
                Sweeper sweeper = sweeperPresenter.getSweeper();
                if (sweeper != null && sweeper.getBatteryUse() <= getBatteryThreshold(sweeper.getModel())) {
                    ToastUtils2.showToast(getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onJoyMove(float angle, float percent) {

            }

            @Override
            public void onJoyRelease() {
                // Lets the loop send up to 30 more rounds after release when playing is false;
                // playing itself is not cleared here.
                extraCount = 0;
            }
        });
    }

    /**
     * Runs on a background thread and sends one speed command about every 200 ms. The socket
     * timeout is also 200 ms, so a missed reply blocks for at most one period, and waitUntil pads
     * each round up to the full period. The loop ends when the fragment is detached or the session
     * is marked invalid.
     */
    private void sendControlLoop(EndPointInfo endPointInfo, FlowableEmitter<Long> e) throws SocketException, UnknownHostException {
        {
            Logger.error("subscribe(e=" + e + ")");
            String ip = endPointInfo.getIp();
            int port = endPointInfo.getPort();
            DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(200);
            InetAddress ipAddress = InetAddress.getByName(ip);

            // The loop checks only these two conditions, not whether the emitter was disposed.
            while (isAdded() && !sessionInvalid) {
                Logger.error("mIsPlaying=" + playing + ", mExraCount=" + extraCount);
                // While playing, extraCount stays at 0, so the limit of 30 never applies.
                if (playing) {
                    extraCount = 0;
                }
                if (extraCount < 30) {
                    extraCount++;
                    String buffer = null;
                    long t1 = SystemClock.elapsedRealtime();
                    String cmd = buildSpeedCommand();
                    // A reply is read only after a successful send; receive waits at most the 200
                    // ms socket timeout and returns null on timeout.
                    boolean ret = sendUdpData(socket, ipAddress, port, cmd);
                    if (ret) {
                        buffer = receiveUdpData(socket);
                        if (buffer != null) {
                            responseFlow.onNext(buffer);
                        }
                    }
                    long t2 = SystemClock.elapsedRealtime();
                    // Example: if the send and receive took 50 ms, this sleeps 150 ms; after a 200
                    // ms receive timeout it does not sleep.
                    waitUntil(t2 - t1, 200);
                    e.onNext(recordPacketResult(buffer == null));
                } else {
                    // While idle the loop still wakes every 200 ms, so it can notice playing,
                    // sessionInvalid or detachment.
                    waitUntil(0, 200);
                }
            }

            // The stop command is sent three times with no reply read, because a single UDP
            // datagram may be lost.
            sendUdpData(socket, ipAddress, port, String.format(Locale.CHINESE, stopCmdTemplate, packId++));
            sendUdpData(socket, ipAddress, port, String.format(Locale.CHINESE, stopCmdTemplate, packId++));
            sendUdpData(socket, ipAddress, port, String.format(Locale.CHINESE, stopCmdTemplate, packId++));
            socket.close();
            e.onComplete();
        }
    }

    /**
     * Creates a random id and records it, so an answer carrying this id will finish the activity.
     */
    private String newTaskId() {
        String taskId = UUID.randomUUID().toString();
        pendingTaskIds.add(taskId);
        return taskId;
    }

    /**
     * Encodes the string with the platform default charset, sends one datagram and returns false
     * instead of throwing on any send error.
     */
    private boolean sendUdpData(DatagramSocket udp, InetAddress ip, int port, String buffer) {
        try {
            DatagramPacket packet = new DatagramPacket(buffer.getBytes(), buffer.getBytes().length, ip, port);
            udp.send(packet);
            Logger.info("sendUDPData -> [" + ip + ":" + port + "]: " + buffer);
            return true;
        } catch (Exception e) {
            Logger.error("sendUDPData -> exception=" + e);
            return false;
        }
    }

    /**
     * Blocks until a datagram arrives or the socket timeout passes. The 1024-byte buffer cuts
     * longer datagrams short, and any exception, including a timeout, returns null.
     */
    private String receiveUdpData(DatagramSocket udp) {
        byte[] recvBuf = new byte[1024];
        try {
            DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
            udp.receive(packet);
            String recvStr = new String(packet.getData(), 0, packet.getLength());
            Logger.info("recvUDPData -> message: " + recvStr);
            return recvStr;
        } catch (Exception e) {
            Logger.error("recvUDPData -> exception=" + e);
            return null;
        }
    }

    /**
     * Sleeps for the rest of maxTime. Example: usedTime 60 and maxTime 200 sleep 140 ms; a
     * usedTime of maxTime or more returns at once. An interrupt only ends the sleep early.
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
     * Shows the low-battery toast once when the reading reaches the threshold or drops below it.
     * The flag is cleared once the reading rises above the threshold, so a later drop warns again.
     */
    @Override
    public void onBatteryUseChanged() {
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            if (sweeper.getBatteryUse() <= getBatteryThreshold(sweeper.getModel())) {
                if (!lowBatteryWarned) {
                    ToastUtils2.showToast(getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                    lowBatteryWarned = true;
                }
            } else {
                lowBatteryWarned = false;
            }
        }
    }

    /**
     * Undoes the loading state of the button tied to the timed-out command. A timeout of 21026
     * instead offers a dialog whose cancel button restarts remote control and shows the checking
     * overlay, and whose confirm button closes the activity.
     */
    @Override
    public void onCommandTimeout(String cmdName, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + cmdName + ", taskid=" + taskId + ")");
        if (TextUtils.equals(cmdName, "21012")) {
            joyStick.setEnabled(true);
            chargeButton.hideLoading();
        } else if (TextUtils.equals(cmdName, "21005")
                || TextUtils.equals(cmdName, "21017")
                || TextUtils.equals(cmdName, "30000")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
        } else if (TextUtils.equals(cmdName, "21026")) {
            AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            alertDialogFragment.setMessage(getStringSafe(R.string.error_network_request_timeout));
            alertDialogFragment.setCancelText(getStringSafe(R.string.reload));
            alertDialogFragment.setConfirmText(getStringSafe(R.string.back));
            alertDialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onConfirm(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();

                    finishActivity();
                }

                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();

                    sweeperPresenter.startRemoteControl();
                    showChecking();
                }

                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                }
            });
            alertDialogFragment.show(getFragmentManager(), "alert_remote_control_tips");
            hideTips();
        }
    }

    /**
     * Drops the -1 that recordPacketResult emits before its window is full, so the first result
     * comes after 25 rounds, about 5 seconds.
     */
    private static boolean isProbeValid(Long recvNum) {
        return recvNum != -1L;
    }

    private static void logProbeError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    private boolean remoteOpenPending = true;

    /**
     * Reports the open event at most once per fragment instance. Clearing the flag also lets
     * onOnlineStatusChanged manage the joystick state.
     */
    private void reportRemoteOpened() {
        if (remoteOpenPending) {
            remoteOpenPending = false;
            StatReporter.onEventSimple(getContext(), "1061");
        }
    }

    /**
     * Runs on the main thread. Any reply in the window enables the joystick and hides the overlay;
     * the first time also clears lanProbePending and reports the open event. A count of zero shows
     * a tip whose text depends on whether a good result was ever seen.
     */
    private void onProbeResult(Long recvNum) {
        Logger.error("subscribe -> accept(recvNum=" + recvNum + ")");
        if (isAdded()) {
            if (recvNum > 0) {
                joyStick.setEnabled(true);
                hideTips();
                lanProbePending = false;
                reportRemoteOpened();
            } else {
                if (lanProbePending) {
                    showTips(getStringSafe(R.string.tip_remote_control_must_in_lan));
                } else {
                    showTips(getStringSafe(R.string.error_network_anomaly_retry_later));
                }
            }
        }
    }

    /**
     * Switches the overlay to a static message with a back button, stopping the spinner.
     */
    private void showTips(String tips) {
        tipsText.setText(tips);
        loadingIcon.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);

        tipsLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
    }

    /**
     * Switches the overlay to the spinning checking state with no back button. It needs
     * loadingAnimation, which onViewCreated creates only after the firmware check passes.
     */
    private void showChecking() {
        tipsText.setText(getStringSafe(R.string.checking_network_and_firmware_version));
        loadingIcon.startAnimation(loadingAnimation);
        loadingIcon.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);

        tipsLayout.setVisibility(View.VISIBLE);
        maskLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the control loop only when none is running. The loop runs on an io thread, and
     * results are observed on the main thread with only the newest kept if the main thread falls
     * behind. An exception thrown by the loop, such as a socket setup failure, reaches
     * logProbeError.
     */
    private void startSendControlData(EndPointInfo endPointInfo) {
        Logger.error("startSendControlData(endPointInfo=" + endPointInfo + ")");
        if (controlSubscription == null || controlSubscription.isDisposed()) {
            controlSubscription = Flowable.<Long>create(e -> {
                sendControlLoop(endPointInfo, e);
            }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .filter(RemoteControlFragment::isProbeValid)
                    .subscribe(this::onProbeResult, RemoteControlFragment::logProbeError);
        }
    }

    /**
     * Hides the overlay and stops the spinner; shared by good probes and the 21026 timeout path.
     */
    private void hideTips() {
        tipsLayout.setVisibility(View.GONE);
        maskLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }

    /**
     * Offline disables both buttons. Online, the charge button needs no pending 21012 and a state
     * other than 3 or 9, and the sweep button needs no pending 21005 or 21017. The joystick is
     * touched only after remote control has opened, and only if none of those three commands is
     * pending.
     */
    @Override
    public void onOnlineStatusChanged() {
        Logger.error("onOnline()");
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            if (sweeper.getOnline() == 0) {
                chargeButton.setEnable(false);
                sweepButton.setEnable(false);
            } else {
                chargeButton.setEnable(!sweeperPresenter.hasPendingCmd("21012") && sweeper.getState() != 3 && sweeper.getState() != 9);
                sweepButton.setEnable(!sweeperPresenter.hasPendingCmd("21005") && !sweeperPresenter.hasPendingCmd("21017"));
                if (!remoteOpenPending) {
                    joyStick.setEnabled(!sweeperPresenter.hasPendingCmd("21012")
                            && !sweeperPresenter.hasPendingCmd("21005")
                            && !sweeperPresenter.hasPendingCmd("21017"));
                }
            }
        }
    }

    /**
     * Sets button labels and icons for states 1, 0, 4, 6, 7, 2, 3 and 9; any other state leaves
     * them as they were. Pending commands then override this with a loading spinner and a disabled
     * joystick.
     */
    @Override
    public void onSweepStatusChanged() {
        Sweeper sweeper = sweeperPresenter.getSweeper();
        if (sweeper != null) {
            if (sweeper.getState() == 1) {
                chargeButton.showContent(getString(R.string.to_charge), R.drawable.button_battery_charging);
                sweepButton.showContent(getString(R.string.pause), R.drawable.button_pause);
            } else if (sweeper.getState() == 0 || sweeper.getState() == 4 || sweeper.getState() == 6 || sweeper.getState() == 7) {
                chargeButton.showContent(getString(R.string.to_charge), R.drawable.button_battery_charging);
                sweepButton.showContent(getString(R.string.sweep), R.drawable.button_sweep);
            } else if (sweeper.getState() == 2) {
                chargeButton.showContent(getString(R.string.pause), R.drawable.button_pause);
                sweepButton.showContent(getString(R.string.sweep), R.drawable.button_sweep);
            } else if (sweeper.getState() == 3) {
                chargeButton.showContent(getString(R.string.charging), R.drawable.button_charging);
                chargeButton.setEnable(false);
                sweepButton.showContent(getString(R.string.sweep), R.drawable.button_sweep);
            } else if (sweeper.getState() == 9) {
                chargeButton.showContent(getString(R.string.full_charge), R.drawable.button_charging);
                chargeButton.setEnable(false);
                sweepButton.showContent(getString(R.string.sweep), R.drawable.button_sweep);
            }
            if (sweeperPresenter.hasPendingCmd("21005")
                    || sweeperPresenter.hasPendingCmd("21017")) {
                joyStick.setEnabled(false);
                sweepButton.showLoading();
            }
            if (sweeperPresenter.hasPendingCmd("21012")) {
                joyStick.setEnabled(false);
                chargeButton.showLoading();
            }
        }
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");
        mapPresenter.loadMap();
    }

    @Override
    public void onMapCenter() {
        Logger.error("onMapCenter()");
        mapView.refresh();
    }

    /**
     * Refreshes the map while the stick is being dragged and always requests a redraw.
     */
    @Override
    public void setMapRect(Rect rect) {
        if (joyStick.getState() == JoyStickView.State.DRAGGING) {
            mapView.refresh();
        }
        mapView.postInvalidate();
    }

    @Override
    public MapManager getMapView() {
        return mapManager;
    }

    @Override
    public void onCommandSent(String cmd, String taskId) {
        TextUtils.equals(cmd, "21026");
    }

    @Override
    public void onSweeperPosChanged() {

    }

    /**
     * Both buttons set playing to false and extraCount to 100, which stops speed commands until
     * the stick is touched again. Charging from state 2 calls stopCharging with no task id, and
     * state 1 asks for confirmation first. Sweeping from state 1 pauses. Otherwise it continues
     * when subState is nonzero, or else starts a smart-area or smart sweep, and only the calls
     * given newTaskId can close the screen when answered.
     */
    @Override
    public void onItemClick(BaseItemView view) {
        if (sweeperPresenter.getSweeper() == null) {
            return;
        }
        if (view == chargeButton) {
            playing = false;
            extraCount = 100;
            Sweeper sweeper = sweeperPresenter.getSweeper();
            if (sweeper.getState() == 2) {
                joyStick.setEnabled(false);
                chargeButton.showLoading();
                sweeperPresenter.stopCharging();

                StatReporter.onEventSimple(getContext(), "1003");
            } else if (sweeper.getState() == 1) {
                AlertDialogFragment dialogFragment = new AlertDialogFragment();
                dialogFragment.setMessage(getString(R.string.back_charge_tips));
                dialogFragment.setConfirmText(getString(R.string.confirm));
                dialogFragment.setCancelText(getString(R.string.continue_sweep));
                dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();

                        joyStick.setEnabled(false);
                        chargeButton.showLoading();
                        sweepButton.setEnable(false);
                        sweeperPresenter.startCharging(newTaskId());

                        StatReporter.onEventSimple(getContext(), "1002");
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();

                    }

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                dialogFragment.show(getChildFragmentManager(), "dialog_alert");
            } else {
                joyStick.setEnabled(false);
                chargeButton.showLoading();
                sweeperPresenter.startCharging(newTaskId());

                StatReporter.onEventSimple(getContext(), "1002");
            }
        } else if (view == sweepButton) {
            playing = false;
            extraCount = 100;
            joyStick.setEnabled(false);
            sweepButton.showLoading();


            Sweeper sweeper = sweeperPresenter.getSweeper();
            if (sweeper.getState() == 1) {
                sweeperPresenter.pauseSweep();

                StatReporter.onEventSimple(getContext(), "1001");
            } else {
                if (sweeper.getSubState() != 0) {
                    onSweeperError();
                    sweeperPresenter.continueSweep(newTaskId());
                } else {
                    onSweeperError();
                    if (sweeper.getShowSmartArea() == 1) {
                        sweeperPresenter.startSmartAreaSweep(newTaskId());

                        StatReporter.onEventSimple(getContext(), "1078");
                    } else {
                        sweeperPresenter.startSmartSweep(newTaskId(), 1);

                        StatReporter.onEventSimple(getContext(), "1000");
                    }
                }
            }
        }
    }

    /**
     * Both back buttons close the activity; the instructions button opens the guide page in a web
     * view without a title bar.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back || i == R.id.button_back) {
            finishActivity();
        } else if (i == R.id.button_instructions) {
            Bundle param = new WebViewActivity.Builder()
                    .hasTitleBar(false)
                    
                    
                    .build();
            WebViewActivity.start(getContext(), getStringSafe(R.string.instructions), getStringSafe(R.string.url_remote_control_guide), param, 0);
        }
    }

    /**
     * On either session-ending action it sets sessionInvalid before disposing, so the background
     * loop leaves its while loop and sends its stop commands.
     */
    private BroadcastReceiver sessionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.sid.overdue")
                    || TextUtils.equals(action, "com.qihoo.smarthome.unauthorized")) {
                sessionInvalid = true;
                if (controlSubscription != null && !controlSubscription.isDisposed()) {
                    controlSubscription.dispose();
                }
            }
        }
    };

    /**
     * For 21012, 21005 and 21017 it restores the joystick and the matching button, and closes the
     * activity only for a task id this fragment issued. For 21026 the data is parsed as the UDP
     * endpoint and the control loop is started.
     */
    @Override
    public void onCommandAnswered(String cmdName, String data, String taskId) {
        Logger.error("onResponse(cmd=" + cmdName + ", data=" + data + ", taskid=" + taskId + ")");
        if (TextUtils.equals(cmdName, "21012")) {
            joyStick.setEnabled(true);
            chargeButton.hideLoading();
            if (pendingTaskIds.contains(taskId)) {
                pendingTaskIds.remove(taskId);
                finishActivity();
            }
        } else if (TextUtils.equals(cmdName, "21005")
                || TextUtils.equals(cmdName, "21017")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
            if (pendingTaskIds.contains(taskId)) {
                pendingTaskIds.remove(taskId);
                finishActivity();
            }
        } else if (TextUtils.equals(cmdName, "21026")) {
            Logger.error("收到扫地机遥控服务的IP地址和端口号 -> " + data);
            EndPointInfo endPointInfo = gson.fromJson(data, EndPointInfo.class);
            startSendControlData(endPointInfo);
        }
    }

    @Override
    public void onMapLoaded(MapInfo mapInfo) {
        super.onMapLoaded(mapInfo);
        mapPresenter.setMapInfo(mapInfo);
    }

    /**
     * Restores the joystick and button for a failed charge or sweep command. It shows the error
     * message as a toast for every command except 21011 and every errno except 103. For 21026 it
     * shows an offline tip for errno 212 and a generic network tip otherwise.
     */
    @Override
    public void onCommandFailed(String cmdName, int errno, String errmsg, String taskId) {
        if (TextUtils.equals(cmdName, "21012")) {
            joyStick.setEnabled(true);
            chargeButton.hideLoading();
        }
        if (TextUtils.equals(cmdName, "21005")
                || TextUtils.equals(cmdName, "21017")) {
            joyStick.setEnabled(true);
            sweepButton.hideLoading();
        }
        if (!TextUtils.equals(cmdName, "21011")) {
            if (errno != 103) {
                ToastUtils2.showToast(getContext(), errmsg, Toast.LENGTH_LONG);
            }
        }
        if (TextUtils.equals(cmdName, "21026")) {
            if (errno == 212) {
                showTips(getStringSafe(R.string.error_device_offline_retry_later));
            } else {
                showTips(getStringSafe(R.string.error_network_anomaly_retry_later));
            }
        }
    }

    /**
     * Releases the subscriptions and the receiver before the view goes away. The presenters are
     * null-checked because onViewCreated creates them only when the firmware check passes, while
     * the receiver is always registered.
     */
    @Override
    public void onDestroyView() {
        if (statusSubscription != null && !statusSubscription.isDisposed()) {
            statusSubscription.dispose();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sessionReceiver);

        if (controlSubscription != null && !controlSubscription.isDisposed()) {
            controlSubscription.dispose();
        }
        if (mapPresenter != null) {
            mapPresenter.disposeSubscription();
        }
        if (sweeperPresenter != null) {
            sweeperPresenter.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Inflates the layout and binds views; presenters are not created until onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_control_v2, container, false);
        setTitle(view.findViewById(R.id.layout_title_bar), getString(R.string.p18_remote_control));
        initViews(view);
        return view;
    }

    /**
     * If the firmware check passes, it creates the presenters, asks for remote control, builds the
     * spinner animation and shows the checking overlay. A robot found charging (state 2) is told
     * to stop, and one sweeping (state 1) is told to pause. The session receiver and the reply
     * subscription are set up in either case.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SweeperManager instance = SweeperManager.getOrCreate(serialNumber);
        boolean passed = showFirmwareDialog(SweeperManager.querySweeperSupport(serialNumber).getRemoteControl(), true);
        if (passed) {
            sweeperPresenter = new SweeperPresenter(serialNumber, this);
            mapPresenter = new MapPresenter(serialNumber, this);
            sweeperPresenter.onCreate();
            sweeperPresenter.initData();
            sweeperPresenter.startRemoteControl();
            mapPresenter.updateSweeperModel();
            mapPresenter.setRoomVisible(true);
            mapPresenter.getBlockAreaLayer().setEditable(false);

            loadingAnimation = new AnimationSet(false);
            // Spins endlessly around its center once every 500 ms at constant speed, while the
            // alpha part fades in once over 500 ms; AnimationSet(false) lets each child keep its
            // own interpolator.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            loadingAnimation.addAnimation(rotateAnimation);
            loadingAnimation.addAnimation(alphaAnimation);
            showChecking();

            Sweeper sweeper = sweeperPresenter.getSweeper();
            if (sweeper != null) {
                if (sweeper.getState() == 2) {
                    sweeperPresenter.stopCharging();
                }
                if (sweeper.getState() == 1) {
                    sweeperPresenter.pauseSweep();
                }
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sid.overdue");
        filter.addAction("com.qihoo.smarthome.unauthorized");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sessionReceiver, filter);

        // Buffers replies that arrive faster than the main thread handles them, then applies each
        // one to the map pose in order.
        statusSubscription = responseFlow.onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleResultData);
    }

}
