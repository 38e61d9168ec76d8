/*
 * A fragment screen for steering a cleaning robot by hand. It also shows the robot's pose and path
 * on a map and changes suction mode, water volume and charging. Once the firmware check passes,
 * onViewCreated builds the presenters and asks to start remote control. The answer to command
 * 21026 carries a UDP endpoint. That answer starts two senders: a 500 ms scheduled one that goes
 * through the presenter, and a background UDP loop that sends every 200 ms and pushes each reply
 * into a serialized processor. The main thread reads that processor in handleResultData. The
 * steering callbacks only write mSpeedV and mSpeedW, which both senders read. The sessionExpired
 * flag, set by a local broadcast, stops both senders.
 */
package app.sweeper.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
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

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.widget.SteeringWheelView;
import com.qihoo.smarthome.sweeper.entity.EndPointInfo;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapListener;
import com.qihoo.smarthome.sweeper.map.MapManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.common.StatReporter;
import app.common.SweeperStateChecker;
import app.carpet.PathLayer;
import app.sweeper.ui2.BaseItemView;
import app.sweeper.ui2.LoadingOverlay;
import app.sweeper.ui2.OperateButton;
import sweeper.MapPresenter;
import sweeper.SweeperMapView;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Acts as the steering-wheel listener, the click listener for the back and instructions buttons
 * and the three operate buttons, the map listener, and the view for both presenters, so all
 * callbacks arrive on this one object.
 */
public class RemoteControlFragment2 extends FirmwareUpdateFragment implements SteeringWheelView.ButtonListener, View.OnClickListener, BaseItemView.OnItemClickListener, MapListener, SweeperMapView {
    private SweeperSupport mSupportInfo;
    private View mMaskLayout;
    private TextView mTitleText;
    private OperateButton mModeItem;
    private OperateButton mWaterItem;
    private OperateButton mChargeItem;
    private SteeringWheelView mSteeringWheelView;
    private AnimationSet mAnimationSet;
    private View mLayoutAnimation;
    private LottieAnimationView mAnimationView;
    private View mLayoutStstusBar;
    private OperateButton mModeItem2;
    private OperateButton mWaterItem2;
    private OperateButton mChargeItem2;
    /**
     * Linear speed read by both senders: 0.3 while forward is held, 0 for turns and after a
     * release.
     */
    private float mSpeedV;
    /**
     * Angular speed: 1.5 for left, -1.5 for right, 0 for forward and after a release.
     */
    private float mSpeedW;
    /**
     * Created on the first call to startScheduler; sendSpeedCommand shuts it down once the
     * fragment is detached or the session has expired.
     */
    private ScheduledExecutorService mSendScheduler;
    private View mTipsLayout;
    private ImageView mLoadingIcon;
    private TextView mTipsText;
    private ImageView mBackButton;
    private TextView mInstructionButton;
    private SweeperPresenter presenter;
    private MapPresenter mapPresenter;
    /**
     * While this is true, each UDP cycle resets extraCount to 0, so the 30-cycle cap in
     * subscribeUdp only takes effect once it is false.
     */
    private boolean isPlaying = true;
    /**
     * Counts UDP cycles since the last reset; at 30 cycles (about 6 s at 200 ms each) the loop
     * only sleeps and stops sending.
     */
    private int extraCount = 0;
    /**
     * Task ids made by generateTaskId; an answer whose id is in this set closes the activity, and
     * its id is then removed.
     */
    private HashSet<String> requestIds = new HashSet();
    private MapView mapView;
    private MapManager mapManager = new MapManager();
    /**
     * Raw processor; only the serialized packetFlow below is used to emit and subscribe.
     */
    private FlowableProcessor<String> packetPublisher = PublishProcessor.<String>create();
    /**
     * toSerialized lets the UDP thread call onNext while the main thread consumes, keeping
     * Reactive Streams' serial-signal rule.
     */
    private FlowableProcessor<String> packetFlow;
    private Disposable inputDisposable;
    private Disposable controlDisposable;
    /**
     * Set on the main thread by onRecvCount and read on the scheduler thread; when true,
     * sendSpeedCommand also sends the speed through the presenter.
     */
    private boolean controlActive = false;
    private boolean sendStarted = false;
    private boolean sendStopped = false;
    private boolean isStart = true;
    private boolean showReloadAlert = false;
    /**
     * True when the last path chunk reached the total point count; heartbeatTask then stops asking
     * for the path unless the state is 1, 2 or 7.
     */
    private boolean mPathCompleted = false;
    private LoadingOverlay loadingView;
    /**
     * Runs every 1500 ms on the map view's handler. Heartbeats: count 0 sends one and moves to 1,
     * runs with count 1 to 14 step up to 15, and the run at 15 resets to 0. So a heartbeat goes
     * out every 16 runs, about 24 s.
     */
    private Runnable heartbeatTask = new Runnable() {
        private int heartbeatCount = 0;

        @Override
        public void run() {
            Sweeper sweeper = presenter.getSweeper();
            if (sweeper != null) {
                if (sweeper.getOnline() == 1) {
                    // A path request goes out while the robot is online, unless the path is
                    // complete and the state is something other than 1, 2 or 7.
                    if (!mPathCompleted || sweeper.getState() == 1 || sweeper.getState() == 2 || sweeper.getState() == 7) {
                        presenter.requestSweepPath();
                    }
                }
            }
            if (heartbeatCount == 0) {
                Logger.info("sendHeartBeat(60)");
                presenter.sendHeartBeat(60);
                ++heartbeatCount;
            } else {
                if (heartbeatCount >= 15) {
                    heartbeatCount = 0;
                } else {
                    ++heartbeatCount;
                }
            }
            // Rescheduling itself keeps this chain going until stopPathTimer removes the pending
            // callback.
            mapView.postDelayed(this, 1500);
        }
    };
    /**
     * Keeps the low-battery toast to one per drop below the threshold; onBatteryUseChanged clears
     * it once the level rises above the threshold.
     */
    private boolean mSentLowBattery;
    private Gson gson = new Gson();
    /**
     * Shared sequence number. Every speed or stop command takes the next value by post-increment,
     * from the scheduler thread, the UDP thread or the main thread.
     */
    private int packId = 0;
    private int recvCount = 0;

    public RemoteControlFragment2() {
        // All packet emission goes through the serialized wrapper built here, never through
        // packetPublisher directly.
        this.packetFlow = this.packetPublisher.toSerialized();
    }

    // Records the outcome of one packet; once 10 results are kept, returns their sum and drops the oldest.
    private long recordPacketResult(boolean bSuccess) {
        Logger.error("calcPacketReceived(bSuccess=" + bSuccess + ")");
        if (bSuccess) {
            this.recentResults.add(0);
        } else {
            this.recentResults.add(1);
        }

        // Example: if the tenth call sees 3 failures among its ten entries, it returns 3 and drops
        // the oldest entry, leaving nine. Every later call then has ten entries again and returns
        // a fresh sum. Before that point -1 is returned, and startSendControl filters it out.
        if (this.recentResults.size() >= 10) {
            long count = 0L;
            for (Integer result : this.recentResults) {
                count += result;
            }

            this.recentResults.remove(0);
            return count;
        }

        return -1L;
    }

    /**
     * S8 gets 15; S5, S7 and any other or null model get 20. The S5/S7 branch only sets the same
     * default again.
     */
    private int getLowBatteryThreshold(String sweeperModel) {
        int lowBattery = 20;
        if (!TextUtils.equals(sweeperModel, "S5") && !TextUtils.equals(sweeperModel, "S7")) {
            if (TextUtils.equals(sweeperModel, "S8")) {
                lowBattery = 15;
            }
        } else {
            lowBattery = 20;
        }

        return lowBattery;
    }

    /**
     * Auto water (1) takes precedence over the stored level. Levels 1 to 3 each pick a label, icon
     * and stat event. Any other level leaves the button as it was.
     */
    private void showWaterVolume(Sweeper sweeper) {
        if (sweeper.getAutoWater() == 1) {
            this.mWaterItem.showContentRes(R.string.automatic_water, R.drawable.icon_water_volume_auto_v3);
            StatReporter.onEventSimple(this.getContext(), "3117");
        } else {
            switch (sweeper.getWater()) {
                case 1:
                    this.mWaterItem.showContentRes(R.string.title_water_volume_low, R.drawable.icon_water_volume_low_v3);
                    StatReporter.onEventSimple(this.getContext(), "3116");
                    break;
                case 2:
                    this.mWaterItem.showContentRes(R.string.title_water_volume_middle, R.drawable.icon_water_volume_middle_v3);
                    StatReporter.onEventSimple(this.getContext(), "3115");
                    break;
                case 3:
                    this.mWaterItem.showContentRes(R.string.title_water_volume_high, R.drawable.icon_water_volume_hight_v3);
                    StatReporter.onEventSimple(this.getContext(), "3114");
            }
        }

    }

    /**
     * Modes 0 to 3 each set a label, icon and stat event on the main mode button; other values
     * change nothing.
     */
    private void showSweepMode(int sweeperMode) {
        if (sweeperMode == 0) {
            this.mModeItem.showContentRes(R.string.mode_auto, R.drawable.icom_air_standard_v3);
            StatReporter.onEventSimple(this.getContext(), "3112");
        } else if (sweeperMode == 1) {
            this.mModeItem.showContentRes(R.string.mode_quiet, R.drawable.icom_air_silence_v3);
            StatReporter.onEventSimple(this.getContext(), "3113");
        } else if (sweeperMode == 2) {
            this.mModeItem.showContentRes(R.string.mode_strong, R.drawable.icom_air_strong_v3);
            StatReporter.onEventSimple(this.getContext(), "3111");
        } else if (sweeperMode == 3) {
            this.mModeItem.showContentRes(R.string.mode_max, R.drawable.icom_air_max_v3);
            StatReporter.onEventSimple(this.getContext(), "3110");
        }

    }

    /**
     * Called on the main thread for each UDP reply. Any reply, even one that fails to parse, hides
     * the loading overlay and enables the controls. Only infoType 21020 replies move the pose. A
     * missing key throws JSONException, which is caught and logged.
     */
    private void handleResultData(String result) {
        Logger.error("handleResultData(result=" + result + ")");
        this.loadingView.hide();
        this.setControlsEnabled(true);

        try {
            JSONObject object = new JSONObject(result);
            String infoType = object.getString("infoType");
            Logger.error("handleResultData -> infoType=" + infoType);
            Logger.error("handleResultData -> infoType=" + infoType);
            if (TextUtils.equals(infoType, "21020")) {
                int posX = object.getInt("x");
                int posY = object.getInt("y");
                int sita = object.getInt("angle");
                int status = object.getInt("status");
                // Status 1 plays the start animation (once per fragment because of isStart);
                // status 0 hides it. Other values leave it as it is.
                if (status == 1) {
                    this.showStartAnimation();
                } else if (status == 0) {
                    this.stopAnimation();
                }

                // The angle arrives in thousandths of a radian. For example, 1571 gives 1.571 rad,
                // about 90 degrees, which is passed to the map as -90.
                double angle = (float) sita / 1000.0F;
                Logger.error("handleResultData -> x=" + posX + ", y=" + posY + ", angle=" + sita + ", degree=" + (float) Math.toDegrees(angle));
                this.mapPresenter.setSweeperPose(posX, posY, -((float) Math.toDegrees(angle)));
                this.mapView.postInvalidate();
            }
        } catch (Exception e) {
            Logger.error("handleResultData -> exception=" + e);
        }

    }

    /**
     * Handles the answer to command 21037. It decodes the same pose fields as a UDP reply but has
     * no infoType check, so any JSON with x, y, angle and status updates the map.
     */
    private void handleNetData(String data) {
        this.loadingView.hide();
        this.setControlsEnabled(true);
        try {
            JSONObject object = new JSONObject(data);
            int posX = object.getInt("x");
            int posY = object.getInt("y");
            int sita = object.getInt("angle");
            int status = object.getInt("status");

            Logger.debug("status===" + status);
            if (status == 1) {
                this.showStartAnimation();
            } else if (status == 0) {
                this.stopAnimation();
            }

            // Same pose decoding as handleResultData: thousandths of a radian, negated degrees
            // for the map.
            double angle = (float)sita / 1000.0F;
            Logger.error("handleResultData -> x=" + posX + ", y=" + posY + ", angle=" + sita + ", degree=" + (float)Math.toDegrees(angle));
            this.mapPresenter.setSweeperPose(posX, posY, -((float)Math.toDegrees(angle)));
            this.mapView.postInvalidate();
        } catch (Exception e) {
            Logger.error("handleResultNetData -> exception=" + e);
        }
    }

    /**
     * Builds two sets of operate buttons. The first set is clickable. The second set mirrors the
     * robot's state inside the status bar layout that covers the controls until the first pose
     * arrives.
     */
    private void initViews(View view) {
        view.findViewById(R.id.button_back).setOnClickListener(this);
        this.mapView = (MapView)view.findViewById(R.id.view_sweeper_map);
        this.mapView.setMapManager(this.mapManager);
        this.mapView.setOnMapListener(this);
        this.mMaskLayout = view.findViewById(R.id.layout_mask);
        this.mTipsLayout = view.findViewById(R.id.layout_tips);
        this.mLoadingIcon = (ImageView)view.findViewById(R.id.icon_loading);
        this.mTipsText = (TextView)view.findViewById(R.id.text_tips);
        this.mBackButton = (ImageView)view.findViewById(R.id.btn_back);
        this.mInstructionButton = (TextView)view.findViewById(R.id.button_instructions);
        this.mTipsLayout.setVisibility(View.GONE);
        this.mMaskLayout.setVisibility(View.GONE);
        this.mBackButton.setOnClickListener(this);
        this.mInstructionButton.setOnClickListener(this);
        this.mInstructionButton.setVisibility(View.GONE);
        this.mModeItem = new OperateButton(view.findViewById(R.id.layout_silence), R.drawable.icom_air_silence_v3, R.string.quiet, this);
        this.mWaterItem = new OperateButton(view.findViewById(R.id.layout_water_volume), R.drawable.icon_water_volume_low_v3, this.getString(R.string.title_water_volume_low), this);
        this.mChargeItem = new OperateButton(view.findViewById(R.id.layout_battery_charging), R.drawable.icom_charge_v3, this.getString(R.string.to_charge), this);
        this.mTitleText = (TextView)view.findViewById(R.id.text_title);
        this.mSteeringWheelView = (SteeringWheelView)view.findViewById(R.id.steering_wheel_view);
        this.mSteeringWheelView.setOnButtonListener(this);
        this.mSteeringWheelView.forwardButtonIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_steering_wheel_forward_v3);
        this.mSteeringWheelView.leftButtonIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_steering_wheel_left_v3);
        this.mSteeringWheelView.rightButtonIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_steering_wheel_right_v3);
        this.mSteeringWheelView.chargeButtonIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_steering_wheel_charge_pressed_v3);
        this.mLayoutAnimation = view.findViewById(R.id.layout_animation_view);
        this.mLayoutAnimation.bringToFront();
        this.mLayoutAnimation.setOnClickListener(null);
        this.mAnimationView = (LottieAnimationView)view.findViewById(R.id.animation_view);
        this.mLayoutStstusBar = view.findViewById(R.id.layout_status_bar_anble);
        this.mModeItem2 = new OperateButton(view.findViewById(R.id.layout_silence_anble), R.drawable.icom_air_silence_v3, R.string.quiet, this);
        this.mWaterItem2 = new OperateButton(view.findViewById(R.id.layout_water_volume_anble), R.drawable.icon_water_volume_low_v3, this.getString(R.string.title_water_volume_low), this);
        this.mChargeItem2 = new OperateButton(view.findViewById(R.id.layout_battery_charging_anble), R.drawable.icom_charge_v3, this.getString(R.string.to_charge), this);
        // Controls start disabled; handleResultData or handleNetData enables them when the first
        // data comes in.
        this.setControlsEnabled(false);
        this.loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE. Enabling hides the status bar layout and enables the
     * wheel, and disabling does the reverse.
     */
    private void setControlsEnabled(boolean show) {
        this.mLayoutStstusBar.setVisibility(show ? 8 : 0);
        this.mSteeringWheelView.setEnabled(show);
    }

    /**
     * Copies mode and water onto the mirror buttons with the same value rules as showSweepMode and
     * showWaterVolume, but without stat events. All three mirrors are then shown disabled.
     */
    private void refreshSweeperStatus(Sweeper sweeper) {
        if (sweeper.getSweepMode() == 0) {
            this.mModeItem2.showContentRes(R.string.mode_auto, R.drawable.icom_air_standard_v3);
        } else if (sweeper.getSweepMode() == 1) {
            this.mModeItem2.showContentRes(R.string.mode_quiet, R.drawable.icom_air_silence_v3);
        } else if (sweeper.getSweepMode() == 2) {
            this.mModeItem2.showContentRes(R.string.mode_strong, R.drawable.icom_air_strong_v3);
        } else if (sweeper.getSweepMode() == 3) {
            this.mModeItem2.showContentRes(R.string.mode_max, R.drawable.icom_air_max_v3);
        }

        if (sweeper.getAutoWater() == 1) {
            this.mWaterItem2.showContentRes(R.string.automatic_water, R.drawable.icon_water_volume_auto_v3);
        } else {
            switch (sweeper.getWater()) {
                case 1:
                    this.mWaterItem2.showContentRes(R.string.title_water_volume_low, R.drawable.icon_water_volume_low_v3);
                    break;
                case 2:
                    this.mWaterItem2.showContentRes(R.string.title_water_volume_middle, R.drawable.icon_water_volume_middle_v3);
                    break;
                case 3:
                    this.mWaterItem2.showContentRes(R.string.title_water_volume_high, R.drawable.icon_water_volume_hight_v3);
            }
        }

        this.mChargeItem2.showContent(this.getString(R.string.to_charge), R.drawable.icom_charge_v3);
        this.setButtonState(this.mChargeItem2, false);
        this.setButtonState(this.mModeItem2, false);
        this.setButtonState(this.mWaterItem2, false);
    }

    /**
     * The null check keeps repeated 21026 answers from starting a second executor. The task first
     * runs at once, then every 500 ms on the executor's own thread.
     */
    private void startScheduler() {
        if (this.mSendScheduler == null) {
            this.mSendScheduler = Executors.newSingleThreadScheduledExecutor();
            this.mSendScheduler.scheduleAtFixedRate(this.sendTask, 0L, 500L, TimeUnit.MILLISECONDS);
        }

    }

    /**
     * The speed command is sent first, so the last cycle before a shutdown still sends a speed.
     * shutdown lets this run finish and blocks later runs. A stop goes out only when controlActive
     * is still true.
     */
    private void sendSpeedCommand() {
        if (this.controlActive) {
            this.presenter.setRemoteControlNet("{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":" + this.mSpeedV + ",\"speedW\":" + this.mSpeedW + ",\"time\":" + System.currentTimeMillis() + "},\"packId\":" + this.packId++ + "}");
        }

        if (!this.isAdded() || this.sessionExpired) {
            if (this.mSendScheduler != null) {
                this.mSendScheduler.shutdown();
            }

            if (this.controlActive) {
                this.sendRemoteStop();
            }
        }

    }

    private void sendRemoteStop() {
        this.presenter.setRemoteControlNet("{\"ctrlCode\":4000,\"time\":" + System.currentTimeMillis() + ",\"packId\":" + this.packId++ + "}");
    }

    /**
     * Disabled buttons get icon alpha 0.36 and a title colour of 0x4D alpha, about 30 percent
     * black.
     */
    private void setButtonState(OperateButton btn, boolean isEnabled) {
        btn.setEnable(isEnabled);
        btn.setIconAlpha(isEnabled ? 1.0F : 0.36F);
        btn.setTitleColor(Color.parseColor(isEnabled ? "#ff000000" : "#4D000000"));
    }

    /**
     * Locale.CHINESE gives %f a dot as the decimal separator, so 0.3 is written as 0.300000. Each
     * call uses up one packId.
     */
    private String buildSpeedCommand() {
        return String.format(Locale.CHINESE ,"{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%f,\"speedW\":%f,\"time\":%d}},\"packId\":%d}", this.mSpeedV, this.mSpeedW, System.currentTimeMillis(), this.packId++);
    }

    // Sends the current speed over UDP every 200 ms until the fragment is gone, then sends stop three times.
    private void subscribeUdp(EndPointInfo endPointInfo, FlowableEmitter<Long> emitter) throws SocketException, UnknownHostException {
        Logger.error("subscribe(e=" + emitter + ")");
        String ip = endPointInfo.getIp();
        int port = endPointInfo.getPort();
        DatagramSocket socket = new DatagramSocket();
        // The 200 ms timeout limits how long receiveUdpData can block, so one cycle's receive
        // waits at most about one send period.
        socket.setSoTimeout(200);
        InetAddress serverAddress = InetAddress.getByName(ip);

        // isAdded and sessionExpired are checked again at the top of each cycle; the loop stops
        // only when the fragment detaches or a session broadcast arrives.
        while(this.isAdded() && !this.sessionExpired) {
            Logger.error("mIsPlaying=" + this.isPlaying + ", mExraCount=" + this.extraCount);
            if (this.isPlaying) {
                this.extraCount = 0;
            }

            if (this.extraCount < 30) {
                ++this.extraCount;
                long bOk = SystemClock.elapsedRealtime();
                String message = this.buildSpeedCommand();
                boolean bSuccess = this.sendUdpData(socket, serverAddress, port, message);
                String recvMsg = null;
                if (bSuccess) {
                    recvMsg = this.receiveUdpData(socket);
                    if (recvMsg != null) {
                        this.packetFlow.onNext(recvMsg);
                    }
                }

                // The cycle is padded to 200 ms. For example, if the send and receive take 70 ms,
                // sleepUntil sleeps 130 ms. A receive that times out uses the full 200 ms, so
                // there is no sleep.
                long usedTime = SystemClock.elapsedRealtime() - bOk;
                this.sleepUntil(usedTime, 200L);
                // recordPacketResult gets true when no reply came and records it as 1, so the
                // windowed sum counts missed replies.
                emitter.onNext(this.recordPacketResult(recvMsg == null));
            } else {
                this.sleepUntil(0L, 200L);
            }
        }

        // Stop is sent three times after the loop. UDP gives no delivery guarantee, and no reply
        // is read here.
        this.sendUdpData(socket, serverAddress, port, String.format(Locale.CHINESE,"{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}", this.packId++));
        this.sendUdpData(socket, serverAddress, port, String.format(Locale.CHINESE,"{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}", this.packId++));
        this.sendUdpData(socket, serverAddress, port, String.format(Locale.CHINESE,"{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}", this.packId++));
        socket.close();
        // Completing the emitter ends the Flowable, so the subscription in startSendControl
        // finishes after the socket is closed.
        emitter.onComplete();
        Logger.debug("close-----------------------------------");
    }

    /**
     * The argument is the number of missed replies among the last ten cycles. Zero turns on the
     * presenter sender. One or more turns it off, clears firstSend and reports the first-control
     * event.
     */
    private void onRecvCount(Long bSuccess) {
        Logger.error("subscribe -> accept(recvNum=" + bSuccess + ")");
        if (this.isAdded()) {
            if (bSuccess > 0L) {
                this.firstSend = false;
                this.controlActive = false;
                this.reportFirstControl();
            } else {
                this.controlActive = true;
            }

        }
    }

    /**
     * A new loop starts only when no live subscription exists. The blocking loop runs on the io
     * scheduler and counts are delivered on the main thread. LATEST backpressure keeps only the
     * newest count if the main thread lags. Socket or host-lookup exceptions reach logError.
     */
    private void startSendControl(EndPointInfo endPointInfo) {
        Logger.error("startSendControlData(endPointInfo=" + endPointInfo + ")");
        if (this.controlDisposable == null || this.controlDisposable.isDisposed()) {
            this.controlDisposable = Flowable.<Long>create((emitter) -> {
                this.subscribeUdp(endPointInfo, emitter);
            }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter((bSuccess) -> {
                return bSuccess != -1;
            }).subscribe(this::onRecvCount, RemoteControlFragment2::logError);
        }

    }

    /**
     * Hides the overlay and cancels the animation. isStart is not reset, so the animation is not
     * shown again later.
     */
    private void stopAnimation() {
        this.mLayoutAnimation.setVisibility(View.GONE);
        this.mAnimationView.cancelAnimation();
    }

    /**
     * isStart makes this play at most once per fragment instance.
     */
    private void showStartAnimation() {
        if (this.isStart) {
            this.mLayoutAnimation.setVisibility(View.VISIBLE);
            this.mAnimationView.playAnimation();
            this.isStart = false;
        }

    }

    private static void logError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    /**
     * A datagram longer than 1024 bytes is cut to the buffer. A timeout or any other exception
     * returns null, which the caller counts as a missed reply.
     */
    private String receiveUdpData(DatagramSocket socket) {
        byte[] recvData = new byte[1024];
        try {
            DatagramPacket receivePacket = new DatagramPacket(recvData, recvData.length);
            socket.receive(receivePacket);
            String m =  new String(receivePacket.getData(), 0, receivePacket.getLength());
            Logger.info("recvUDPData -> message: " + m);
            return m;
        } catch (Exception e) {
            Logger.error("recvUDPData -> exception=" + e);
            return null;
        }
    }

    /**
     * The string is encoded with the platform's default charset. Any exception is logged and
     * turned into false, and the caller then skips the receive for that cycle.
     */
    private boolean sendUdpData(DatagramSocket socket, InetAddress serverAddress, int port, String message) {
        try {
            DatagramPacket packet = new DatagramPacket(message.getBytes(), message.getBytes().length, serverAddress, port);
            socket.send(packet);
            Logger.info("sendUDPData -> [" + serverAddress + ":" + port + "]: " + message);
            return true;
        } catch (Exception e) {
            Logger.error("sendUDPData -> exception=" + e);
            return false;
        }
    }

    /**
     * Sleeps for the rest of maxTime. Nothing happens when usedTime is already at or past it. An
     * interrupt is logged and the wait ends early.
     */
    private void sleepUntil(long usedTime, long maxTime) {
        Logger.debug("waitUntil(usedTime=" + usedTime + ", maxTime=" + maxTime + ")");
        if (usedTime < maxTime) {
            try {
                Thread.sleep(maxTime - usedTime);
            } catch (InterruptedException e) {
                Logger.error("catch ie=" + e);
            }
        }

    }

    /**
     * The flag starts true, so the event is reported at most once per fragment instance.
     */
    private void reportFirstControl() {
        if (this.firstControlReported) {
            this.firstControlReported = false;
            StatReporter.onEventSimple(this.getContext(), "1061");
        }
    }

    @Override
    public void onBatteryUseChanged() {
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            int level = sweeper.getBatteryUse();
            int lowThreshold = this.getLowBatteryThreshold(sweeper.getModel());
            if (level <= lowThreshold) {
                if (!this.mSentLowBattery) {
                    ToastUtils2.show(this.getContext(), R.string.error_low_battery_to_recharge, Toast.LENGTH_LONG);
                    this.mSentLowBattery = true;
                }
            } else {
                this.mSentLowBattery = false;
            }
        }

    }

    @Override
    public void onSweepModeChanged() {
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper.getMopStatus() == 2) {
            this.mModeItem.setIconAlpha(0.36F);
            this.mModeItem.setTitleColor(Color.parseColor("#4D000000"));
        } else {
            this.mModeItem.setIconAlpha(1.0F);
            this.mModeItem.setTitleColor(Color.parseColor("#ff000000"));
        }

        this.showSweepMode(sweeper.getSweepMode());
        this.refreshSweeperStatus(sweeper);
        this.mModeItem.hideLoading();
    }

    @Override
    public void onButtonStateChanged(int direction, int buttonState) {
        switch (buttonState) {
            case 0:
                switch (direction) {
                    case 1:
                        Logger.debug("SteeringWheelView>>>>上");
                        this.mSpeedV = 0.3F;
                        this.mSpeedW = 0.0F;
                        StatReporter.onEventSimple(this.getContext(), "3107");
                        break;
                    case 2:
                        Logger.debug("SteeringWheelView>>>>左");
                        this.mSpeedV = 0.0F;
                        this.mSpeedW = 1.5F;
                        StatReporter.onEventSimple(this.getContext(), "3109");
                        break;
                    case 3:
                        Logger.debug("SteeringWheelView>>>>右");
                        this.mSpeedV = 0.0F;
                        this.mSpeedW = -1.5F;
                        StatReporter.onEventSimple(this.getContext(), "3108");
                }
                break;
            case 1:
                this.mSpeedV = 0.0F;
                this.mSpeedW = 0.0F;
        }

    }

    @Override
    public void onPathTypeChanged(int pathType) {
        super.onPathTypeChanged(pathType);
        Logger.error("onPathTypeChanged(pathType=" + pathType + ")");
        PathLayer pathLayer = this.mapPresenter.getPathLayer();
        if (pathLayer != null) {
            pathLayer.setPathWidth(pathType);
        }

    }

    @Override
    public void onCommandTimeout(String cmd, String taskid) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskid + ")");
        if (TextUtils.equals(cmd, "21012")) {
            this.mChargeItem.hideLoading();
        } else if (!TextUtils.equals(cmd, "21005") && !TextUtils.equals(cmd, "21017") && !TextUtils.equals(cmd, "30000")) {
            if (TextUtils.equals(cmd, "21026")) {
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setMessage(this.getStringSafe(R.string.error_network_request_timeout));
                dialog.setConfirmText(this.getStringSafe(R.string.reload));
                dialog.setCancelText(this.getStringSafe(R.string.back));
                dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        RemoteControlFragment2.this.finishActivity();
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        RemoteControlFragment2.this.presenter.startRemoteControl();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show(this.getFragmentManager(), "alert_remote_control_tips");
                this.stopAnimation();
            }
        }

    }

    @Override
    public void onCommandFailed(String cmd, int code, String message, String taskId) {
        if (TextUtils.equals(cmd, "21012")) {
            this.mChargeItem.hideLoading();
        } else if (TextUtils.equals(cmd, "21005")) {
            ;
        } else if (TextUtils.equals(cmd, "21017")) {
            ;
        }

        if (!TextUtils.equals(cmd, "21011") && code != 103) {
            Logger.debug("onSendCmdFaild>>>>>>" + message);
            if (!TextUtils.equals(cmd, "SSLException")) {
                ToastUtils2.showText(this.getContext(), message, Toast.LENGTH_LONG);
            }
        }

        if (TextUtils.equals(cmd, "21026")) {
            if (code == 212) {
                this.showError(this.getStringSafe(R.string.error_device_offline_retry_later));
            } else {
                this.showError(this.getStringSafe(R.string.error_network_anomaly_retry_later));
            }
        }

    }

    /**
     * Replaces the loading overlay with the tips panel and mask: the spinner is hidden and
     * stopped, and the back button is shown so the user can leave.
     */
    private void showError(String errMsg) {
        this.loadingView.hide();
        this.mTipsText.setText(errMsg);
        this.mLoadingIcon.setVisibility(View.GONE);
        this.mBackButton.setVisibility(View.VISIBLE);
        this.mTipsLayout.setVisibility(View.VISIBLE);
        this.mMaskLayout.setVisibility(View.VISIBLE);
        this.mLoadingIcon.clearAnimation();
    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskId + ")");
        if (TextUtils.equals(cmd, "21012")) {
            this.mChargeItem.hideLoading();
            if (this.requestIds.contains(taskId)) {
                this.requestIds.remove(taskId);
                this.finishActivity();
            }
        } else if (TextUtils.equals(cmd, "21005") || TextUtils.equals(cmd, "21017")) {
            if (this.requestIds.contains(taskId)) {
                this.requestIds.remove(taskId);
                this.finishActivity();
            }
        } else if (TextUtils.equals(cmd, "21026")) {
            Logger.error("收到扫地机遥控服务的IP地址和端口号 -> " + data);
            // The guards in startScheduler and startSendControl mean a repeated 21026 answer does
            // not start a second sender.
            EndPointInfo endPointInfo = this.gson.fromJson(data, EndPointInfo.class);
            this.startScheduler();
            this.startSendControl(endPointInfo);
        } else if (TextUtils.equals(cmd, "21037")) {
            Logger.debug("mSyncPublisher>>>" + data.toString());
            this.handleNetData(data);
        }

    }

    @Override
    public void onSweepStatusChanged() {
        Sweeper sweeper = this.presenter.getSweeper();
        Logger.debug("onSweepStatusChanged>>>>>" + sweeper.getState());
        this.refreshSweeperStatus(sweeper);
        this.showWaterVolume(sweeper);
        if (sweeper.getMopStatus() == 0) {
            this.setButtonState(this.mWaterItem, false);
        } else {
            this.setButtonState(this.mWaterItem, true);
        }

        this.mChargeItem.showContent(this.getString(R.string.to_charge), R.drawable.icom_charge_v3);
        this.mChargeItem.setTitleColor(Color.parseColor("#ff000000"));
        if (!this.presenter.hasPendingCmd("21005")) {
            this.presenter.hasPendingCmd("21017");
        }
        if (this.presenter.hasPendingCmd("21012")) {
            this.mChargeItem.showLoading();
        }

    }

    @Override
    public void onItemClick(BaseItemView view) {
        Sweeper sweeper = this.presenter.getSweeper();
        if (view == this.mModeItem) {
            if (sweeper.getMopStatus() == 2) {
                ToastUtils2.show(this.getContext(), R.string.can_not_switch_sweep_mode_in_mop, Toast.LENGTH_LONG);
            } else {
                this.mModeItem.showLoading();
                this.presenter.setSweepMode(toSweeperMode(sweeper.getSweepMode()), "control");
            }
        } else if (view == this.mWaterItem) {
            Logger.debug("sweeper.getMopStatus()>>>" + sweeper.getMopStatus());
            // With mop status 0 the water button does nothing. onSweepStatusChanged also shows it disabled.
            if (sweeper.getMopStatus() == 0) {
                ;
            } else {
                this.mWaterItem.showLoading();
                // Example: with auto-water support and water level 2, the click sends
                // setWaterPump(3). The next click at level 3 switches to auto water.
                if (this.mSupportInfo.getSupportAutoSetWater() == 1) {
                    if (sweeper.getAutoWater() == 1) {
                        this.presenter.setWaterPump(1, "control");
                    } else if (sweeper.getWater() == 1) {
                        this.presenter.setWaterPump(2, "control");
                    } else if (sweeper.getWater() == 2) {
                        this.presenter.setWaterPump(3, "control");
                    } else if (sweeper.getWater() == 3) {
                        this.presenter.setAutoWater(1, "control");
                    }
                } else {
                    this.presenter.setWaterPump(toSweeperWater(sweeper.getWater()), "control");
                }
            }
        } else if (view == this.mChargeItem) {
            // showLoading is called twice here; the extra call changes nothing visible beyond the
            // first.
            if (sweeper.getState() == 2) {
                this.mChargeItem.showLoading();
                this.mChargeItem.showLoading();
                this.presenter.stopCharging();
            } else if (sweeper.getState() == 1) {
                // State 1 opens a dialog. Its confirm callback starts charging with a tracked task
                // id, so a success answer for that id closes the screen.
                AlertDialogFragment dialog = new AlertDialogFragment();
                dialog.setMessage(this.getString(R.string.back_charge_tips));
                dialog.setCancelText(this.getString(R.string.confirm));
                dialog.setConfirmText(this.getString(R.string.continue_sweep));
                dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        RemoteControlFragment2.this.mChargeItem.showLoading();
                        RemoteControlFragment2.this.presenter.startCharging(RemoteControlFragment2.this.generateTaskId());
                        StatReporter.onEventSimple(RemoteControlFragment2.this.getContext(), "1002");
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show(this.getChildFragmentManager(), "dialog_alert");
            } else {
                // Any other state starts charging at once; the tracked task id lets
                // onCommandAnswered close the screen when it succeeds.
                this.mChargeItem.showLoading();
                this.presenter.startCharging(this.generateTaskId());
                StatReporter.onEventSimple(this.getContext(), "3118");
            }
        }

    }

    /**
     * The id is kept so that only responses to requests made on this screen close it, in
     * onCommandAnswered.
     */
    private String generateTaskId() {
        String taskid = UUID.randomUUID().toString();
        this.requestIds.add(taskid);
        return taskid;
    }

    /**
     * 1 becomes 2, 2 becomes 3, 3 becomes 1, and 0 becomes 1.
     */
    public static int toSweeperWater(int water) {
        return water % 3 + 1;
    }

    /**
     * Maps the current mode to the next one in the cycle 0 to 2 to 3 to 1 to 0. Unknown modes are
     * returned unchanged.
     */
    public static int toSweeperMode(int mode) {
        switch (mode) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 3;
            case 3:
                return 1;
            default:
                return mode;
        }
    }

    @Override
    public void onMapLoaded(MapInfo mapInfo) {
        super.onMapLoaded(mapInfo);
        Logger.error("onMapChanged(mapInfo=" + mapInfo + ")");
        this.mapPresenter.setMapInfo(mapInfo);
    }

    @Override
    public void setMapRect(Rect rect) {
        this.mapView.centerMap();
        this.mapView.postInvalidate();
    }

    @Override
    public void onMapViewReady() {
        Logger.error("onMapViewReady()");
        this.mapPresenter.loadMap();
    }

    @Override
    public void onMapReady() {
    }

    @Override
    public void onMapCenter() {
        Logger.error("onMapCenter()");
        this.mapView.centerMap();
    }

    @Override
    public void onPathInfo(PathInfo pathInfo) {
        Logger.verbose("onPathLoaded(pathInfo=" + pathInfo + ")");
        if (pathInfo != null) {
            this.mPathCompleted = pathInfo.getTotalPoints() == pathInfo.getStartPos() + pathInfo.getPointCounts();
            Logger.error("mPathCompleted=" + this.mPathCompleted);
            List<float[]> posArray = pathInfo.getPosArray();
            this.mapPresenter.setPathInfo(pathInfo);
            Sweeper sweeper = this.presenter.getSweeper();
            float posX;
            float posY;
            if (SweeperStateChecker.isCleaning(sweeper) && posArray != null && posArray.size() > 0) {
                float[] position = posArray.get(posArray.size() - 1);
                posX = position[0];
                posY = position[1];
                this.mapPresenter.setSweeperPos(posX, posY);
            } else if (sweeper != null) {
                posX = (float)sweeper.getPosX();
                posY = (float)sweeper.getPosY();
                this.mapPresenter.setSweeperPos(posX, posY);
            }

            long leftDots = pathInfo.getTotalPoints() - (pathInfo.getStartPos() + pathInfo.getPointCounts());
            Logger.error("path left dot count=" + leftDots);
            if (leftDots > 2000L) {
                Logger.error("立即获取剩下的轨迹数据");
                // Removing the pending callback before posting again keeps a single heartbeat
                // chain; without it, each large chunk would add another chain that reschedules
                // itself.
                this.stopPathTimer();
                this.startPathTimer();
                this.presenter.requestSweepPath();
            }

        }
    }

    /**
     * The first run comes after 1000 ms; later runs follow heartbeatTask's own 1500 ms reschedule.
     */
    private void startPathTimer() {
        this.mapView.postDelayed(this.heartbeatTask, 1000L);
    }

    private void stopPathTimer() {
        this.mapView.removeCallbacks(this.heartbeatTask);
    }

    @Override
    public void onOnlineStatusChanged() {
        Logger.error("onOnline()");
        Sweeper sweeper = this.presenter.getSweeper();
        if (sweeper != null) {
            this.mChargeItem.setEnable(sweeper.getOnline() != 0 && !this.presenter.hasPendingCmd("21012") && sweeper.getState() != 3 && sweeper.getState() != 9);
        }

    }

    @Override
    public void onRobotReport(String cmd, String msg) {
        TextUtils.equals(cmd, "21026");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.btn_back && id != R.id.button_back) {
            if (id == R.id.button_instructions) {
                Bundle params = (new WebViewActivity.Builder()).build();
                WebViewActivity.start(this.getContext(), this.getStringSafe(R.string.instructions), this.getStringSafe(R.string.url_remote_control_guide), params, 0);
            }
        } else {
            this.finishActivity();
        }

    }

    @Override
    public MapManager getMapView() {
        return this.mapManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_control_v3, container, false);
        this.initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (this.inputDisposable != null && !this.inputDisposable.isDisposed()) {
            this.inputDisposable.dispose();
        }

        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.connectionReceiver);
        if (this.controlDisposable != null && !this.controlDisposable.isDisposed()) {
            this.controlDisposable.dispose();
        }

        if (this.mapPresenter != null) {
            this.mapPresenter.disposeSubscription();
        }

        if (this.presenter != null) {
            this.presenter.onDestroy();
        }

        if (this.mAnimationView != null) {
            this.mAnimationView.removeAllAnimatorListeners();
            if (this.mAnimationView.isAnimating()) {
                this.mAnimationView.cancelAnimation();
                this.mAnimationView.clearAnimation();
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SweeperSupport sweeperSupport = SweeperManager.querySweeperSupport(this.serialNumber);
        // When the firmware check fails, no presenter is created, but the receiver, the reply
        // subscription and the loading overlay are still set up below.
        boolean isEnabled = this.showFirmwareDialog(sweeperSupport.getRemoteControl(), true);
        if (isEnabled) {
            this.presenter = new SweeperPresenter(this.serialNumber, this);
            this.mapPresenter = new MapPresenter(this.serialNumber, this);
            this.mSupportInfo = SweeperManager.querySweeperSupport(this.serialNumber);
            this.presenter.onCreate();
            this.presenter.initData();
            // Remote control is requested before the map setup; its answer arrives later through
            // onCommandAnswered as 21026.
            this.presenter.startRemoteControl();
            this.mapPresenter.updateSweeperModel();
            this.mapPresenter.setRoomVisible(true);
            this.mapPresenter.getBlockAreaLayer().setVisible(false);
            Sweeper sweeper = this.presenter.getSweeper();
            String animAsset;
            // Models starting with X80-PC or X80-PT get their own Lottie file and image folder;
            // every other model uses the default pair.
            if (sweeper != null && sweeper.getModel() != null && (sweeper.getModel().startsWith("X80-PC") || sweeper.getModel().startsWith("X80-PT"))) {
                this.mAnimationView.setAnimation("anim_remote_control_s8plus.json");
                animAsset = "images/remote_control_s8plus";
            } else {
                this.mAnimationView.setAnimation("anim_remote_control.json");
                animAsset = "images/remote_control";
            }

            this.mAnimationView.setImageAssetsFolder(animAsset);
            this.mAnimationSet = new AnimationSet(false);
            // Type 1 is Animation.RELATIVE_TO_SELF, so with 0.5 the rotation pivots on the view's
            // centre. The repeat count of -1 is Animation.INFINITE, one turn every 500 ms.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
            rotateAnimation.setDuration(500L);
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(500L);
            this.mAnimationSet.addAnimation(rotateAnimation);
            this.mAnimationSet.addAnimation(alphaAnimation);
            // Entering the screen stops charging in state 2 and pauses sweeping in state 1, before
            // the mirror buttons are refreshed.
            if (sweeper != null) {
                if (sweeper.getState() == 2) {
                    this.presenter.stopCharging();
                }

                if (sweeper.getState() == 1) {
                    this.presenter.pauseSweep();
                }

                this.refreshSweeperStatus(sweeper);
            }
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sid.overdue");
        intentFilter.addAction("com.qihoo.smarthome.unauthorized");
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.connectionReceiver, intentFilter);
        // onBackpressureBuffer keeps every UDP reply until the main thread handles it, so none are
        // dropped if the UI falls behind.
        this.inputDisposable = this.packetFlow.onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleResultData);
        // The overlay stays until the first reply or answer calls hide, or until showError
        // replaces it.
        this.loadingView.showDeferred();

    }

    /**
     * Cleared by reportFirstControl, so the first-control event is reported once.
     */
    private boolean firstControlReported = true;
    private final int maxRetry = 10;
    private final String speedCommandTemplate = "{\"infoType\":21020,\"data\":{\"ctrlCode\":3013,\"ctrlParams\":{\"speedV\":%f,\"speedW\":%f,\"time\":%d}},\"packId\":%d}";
    private final String stopCommandTemplate = "{\"infoType\":21020,\"data\":{\"ctrlCode\":4000},\"packId\":%d}";
    /**
     * A method reference, so the scheduler reads the current speed fields on each run.
     */
    Runnable sendTask = this::sendSpeedCommand;
    private boolean firstSend = true;
    /**
     * Set by connectionReceiver and read by both send loops on their own threads.
     */
    private boolean sessionExpired = false;
    /**
     * Either session broadcast marks the session expired and disposes the UDP subscription; the
     * loops then see the flag and stop.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.sid.overdue") || TextUtils.equals(action, "com.qihoo.smarthome.unauthorized")) {
                sessionExpired = true;
                if (controlDisposable != null && !controlDisposable.isDisposed()) {
                    controlDisposable.dispose();
                }
            }
        }
    };
    /**
     * Only logs the active network type. Below API 23 it uses NetworkInfo; from API 23 on it uses
     * NetworkCapabilities, where transport 0 is cellular and 1 is Wi-Fi.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = manager.getActiveNetworkInfo();
                if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                    Logger.debug("netWorkStateReceiver>>>当前使用WIFI网络");
                } else {
                    Logger.debug("netWorkStateReceiver>>>当前没有使用WIFI网络");
                }
            } else {
                Logger.debug("netWorkStateReceiver>>>API level 大于21");
                ConnectivityManager connectivityManager = (ConnectivityManager)RemoteControlFragment2.this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities == null) {
                    Logger.debug("netWorkStateReceiver>>>请打开网络");
                } else if (capabilities.hasTransport(0)) {
                    Logger.debug("netWorkStateReceiver>>>当前使用移动网络");
                } else if (capabilities.hasTransport(1)) {
                    Logger.debug("netWorkStateReceiver>>>当前使用WIFI网络");
                }
            }

        }
    };
    /**
     * Holds 0 for a reply and 1 for a miss; after each call it keeps at most nine entries.
     */
    private List<Integer> recentResults = new LinkedList();
}
