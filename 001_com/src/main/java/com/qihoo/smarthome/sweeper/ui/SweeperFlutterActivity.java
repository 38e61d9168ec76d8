/*
 * Hosts a Flutter screen for one robot, identified by the sn and model in the launching Intent,
 * and bridges it to native code. Dart calls arrive on the app.channel.sweeper method channel.
 * handleMethodCall answers them from intent values, the stored user info or network requests, or
 * sends app-wide local broadcasts. Two local broadcast receivers push voice-packet JSON and
 * battery levels for the same sn into the single eventSink field, which is set by whichever event
 * channel Dart listens on. Network calls run through SweeperApi on the io scheduler, reply on the
 * main thread and are held in compositeDisposable, which onDestroy disposes along with the
 * receivers and presenter.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.content.BroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.nettestutils.NetTestActivity;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepAreaList;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.entity.SweepStrategyList;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.entity.VoicePacketResponse;
import com.qihoo.smarthome.sweeper.entity.WifiInfoBeanList;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import account.LanguageHelper;
import api.SweeperApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.sweeper.Logger;
import app.settings.UserInfoManager;
import sweeper.SweeperCallback;
import app.common.NetTestHelper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SweeperFlutterActivity extends FlutterActivity implements SweeperCallback {
    /**
     * Serial number from the "sn" extra, or null when the extra is absent. Broadcasts are filtered
     * by it, and setDoNotDisturb sends its command to it.
     */
    private String sn;
    private String model;
    /**
     * Read from the "firmwareVersion" extra, defaulting to 0, and returned by getHardwareVersion.
     */
    private int hardwareVersion;
    private int battery;
    /**
     * Shared by both event channel handlers. It is null while Dart has no active listener, and the
     * receivers then drop their events.
     */
    private EventChannel.EventSink eventSink;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created only when sn is non-empty, and stays null otherwise.
     */
    private SweeperPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            sn = intent.getStringExtra("sn");
            model = intent.getStringExtra("model");
            hardwareVersion = intent.getIntExtra("firmwareVersion", 0);
            battery = intent.getIntExtra("battery", 0);
            if (!TextUtils.isEmpty(sn)) {
                presenter = new SweeperPresenter(sn, SweeperFlutterActivity.this);
                presenter.onCreate();
            }

        }

        //注册广播
        IntentFilter filter = new IntentFilter();
        // Local broadcasts reach only receivers in this process. Both receivers are unregistered
        // in onDestroy.
        filter.addAction("com.qihoo.smarthome.VOICE_PACKET");
        LocalBroadcastManager.getInstance(this).registerReceiver(voicePacketReceiver,
                filter);

        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction("com.qihoo.smarthome.BATTERY");
        LocalBroadcastManager.getInstance(this).registerReceiver(batteryReceiver,
                batteryFilter);

        // 拿到Flutter 对象
        FlutterEngine mFlutterEngine = getFlutterEngine();
        if (mFlutterEngine != null) {
            // Each channel is set up only when an engine exists; otherwise Dart has no way to
            // reach this activity.
            MethodChannel pushTokenChannel = new MethodChannel(mFlutterEngine.getDartExecutor().getBinaryMessenger(), "app.channel.sweeper");
            // The handler is invoked on the platform main thread, so it may touch views and start
            // activities directly.
            pushTokenChannel.setMethodCallHandler(this::handleMethodCall);
        }

        if (mFlutterEngine != null) {
            EventChannel eventChannel = new EventChannel(mFlutterEngine.getDartExecutor().getBinaryMessenger(), "com.flutter.sweeper.event_channel");
            eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object arguments, EventChannel.EventSink events) {
                    // Overwrites any sink set by the other event channel, because both handlers
                    // write this one field.
                    eventSink = events;
                }

                @Override
                public void onCancel(Object arguments) {
                    // Cancelling either channel clears the shared sink.
                    eventSink = null;
                }
            });
        }

        if (mFlutterEngine != null) {
            EventChannel eventChannel = new EventChannel(mFlutterEngine.getDartExecutor().getBinaryMessenger(), "com.flutter.sweeper.event_channel_battery");
            eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object arguments, EventChannel.EventSink events) {
                    eventSink = events;
                }

                @Override
                public void onCancel(Object arguments) {
                    eventSink = null;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first cancels pending account or command requests, so their callbacks do not
        // run against a destroyed activity.
        compositeDisposable.dispose();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(voicePacketReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(batteryReceiver);
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    private void handleMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        Log.e("SweeperFlutterActivity", "method=" + method + ", call.arguments=" + methodCall.arguments);
        // contentEquals matches the exact method name sent from Dart, one branch per name.
        if (method.contentEquals("getSn")) {
            result.success(sn);
        } else if (method.contentEquals("getModel")) {
            result.success(model);
        } else if (method.contentEquals("turnOnDefaultDoNotDisturb")) {
            // The argument must be a Boolean. It becomes the unlock flag of the quiet-hours
            // strategy.
            Boolean isOn = (Boolean) methodCall.arguments;
            if (isOn != null) {
                setDoNotDisturb(isOn, result);
            }
        } else if (method.contentEquals("clearAccountData")) {
            Log.e("SweeperFlutterActivity", "clearAccountData");
            //账号注销
            cancelAccount(result);
        } else if (method.contentEquals("clearGroupAccountData")) {
            Log.e("SweeperFlutterActivity", "clearGroupAccountData");
            //打开注销页面
            gotoCloseAccountPage();
        } else if (method.contentEquals("getUserInfo")) {
            Log.e("SweeperFlutterActivity", "getUserInfo");
            UserInfo user = UserInfoManager.getInstance(this).getUserInfo();
            if (user != null) {
                Map<String, Object> userInfo = new HashMap<>(6);
                try {
                    // q, t and sid are URL-decoded as UTF-8 before being returned. qid is returned
                    // unchanged.
                    userInfo.put("q", URLDecoder.decode(user.q, "utf-8"));
                    userInfo.put("t", URLDecoder.decode(user.t, "utf-8"));
                    userInfo.put("qid", user.qid);
                    userInfo.put("sid", URLDecoder.decode(user.getSessionId(), "utf-8"));
                    result.success(userInfo);
                } catch (UnsupportedEncodingException e) {

                }
            }
        } else if (method.contentEquals("getAppFrom")) {
            Log.e("SweeperFlutterActivity", "getAppCountryId");
            // A fixed tag for this client, the same on every device.
            result.success("mpc_and");
        } else if (method.contentEquals("getHardwareVersion")) {
            Log.e("SweeperFlutterActivity", "getHardwareVersion");
            result.success(hardwareVersion);
        } else if (method.contentEquals("resetLogin")) {
            Log.e("SweeperFlutterActivity", "resetLogin");
            // Finishes first, then broadcasts the token-overdue signal for other parts of the app
            // to handle.
            finish();
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.qihoo.smarthome.global.UserTokenOverdue"));
        } else if (method.contentEquals("goToNetCheck")) {
            NetTestActivity.start(this, NetTestHelper.getInstance().hostList);
        } else if (method.contentEquals("backMain")) {
            // Broadcasts the bind action first, then closes this screen.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND"));
            finish();
        } else if (method.contentEquals("getBatteryUse")) {
            // Reads battery use from the presenter's sweeper model.
            result.success(presenter.getSweeper().getBatteryUse());
        }
    }

    /**
     * Forwards a VoicePacketResponse for this activity's sn to Dart as a Gson JSON string. Packets
     * for another robot, packets with null data and packets arriving with no listener are dropped.
     */
    BroadcastReceiver voicePacketReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            if (TextUtils.equals(action, "com.qihoo.smarthome.VOICE_PACKET")) {
                String sn = intent.getStringExtra("sn");
                if (TextUtils.equals(sn, SweeperFlutterActivity.this.sn)) {
                    if (eventSink != null) {
                        VoicePacketResponse data = (VoicePacketResponse) intent.getSerializableExtra("data");
                        Logger.error("onReceive(data=" + data + ")");
                        if (data != null) {
                            Gson gson = new Gson();
                            eventSink.success(gson.toJson(data));
                        }
                    }
                }
            }
        }
    };


    //电量广播

    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.error("onReceive(context=" + context + ", intent=" + intent + ")");
            // For a matching sn, the "battery" extra, defaulting to 0, goes to Dart as a plain
            // int.
            if (TextUtils.equals(action, "com.qihoo.smarthome.BATTERY")) {
                String sn = intent.getStringExtra("sn");
                Logger.debug("onReceive--------" + intent.getIntExtra("battery", 0));
                if (TextUtils.equals(sn, SweeperFlutterActivity.this.sn)) {
                    if (eventSink != null) {
                        eventSink.success(intent.getIntExtra("battery", 0));
                    }
                }
            }
        }
    };


    /**
     * Answers Dart with true on errno 0, and with false on any other errno or a request error.
     */
    private void cancelAccount(final MethodChannel.Result result) {
        Logger.error("cancelAccount request");
        // Subscribing on io and observing on the main thread means the toast and the Result reply
        // run on the main thread, where MethodChannel replies belong.
        compositeDisposable.add(SweeperApi.getInstance()
                .cancelAccount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((errorInfo -> onCancelAccountResult(result, errorInfo)),
                        throwable -> onCancelAccountError(result, throwable)));
    }


    /**
     * Example: accept language "zh_CN" gives quc_lang=zh_CN with no extra parameter, while "en_US"
     * gives quc_lang=en plus isWapCancel=wapCancel. The page opens in whichever app handles
     * ACTION_VIEW.
     */
    private void gotoCloseAccountPage() {
        Uri uri;
        String lang = "en";
        String acceptLang = LanguageHelper.getAcceptLanguage(this, "en");
        if (TextUtils.equals(acceptLang, "zh_CN")) {
            lang = acceptLang;
        }
        String uriString = "https://account.example/cancel/wap?quc_lang=" + lang;
        if (!TextUtils.equals(acceptLang, "zh_CN")) {
            uriString += "&isWapCancel=wapCancel";
        }
        Logger.error("gotoCloseAccountPage uri=" + uriString);
        uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    private void onCancelAccountResult(final MethodChannel.Result result, ErrorInfo errorInfo) {
        // errno 0 means success. Any other value shows the server's message and answers false.
        if (errorInfo.getErrno() != 0) {
            Logger.error("cancelAccount -> errno=" + errorInfo.getErrno() + ")");
            ToastUtils2.showText(this, errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            result.success(false);
        } else {
            Logger.error("cancelAccount success");
            result.success(true);
            // The token-overdue broadcast carries user_token_overdue=false, and the destroy-all
            // broadcast follows. Other parts of the app handle both, and this activity finishes
            // after sending them.
            Intent gotoLogin = new Intent("com.qihoo.smarthome.global.UserTokenOverdue");
            gotoLogin.putExtra("user_token_overdue", false);
            LocalBroadcastManager.getInstance(this).sendBroadcast(gotoLogin);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.qihoo.smarthome.destory.all.activtys"));
            finish();
        }
    }

    /**
     * Network or parsing failures are only logged and answered with false; no toast is shown.
     */
    private static void onCancelAccountError(final MethodChannel.Result result, Throwable throwable) {
        Logger.error("cancelAccount -> accept(throwable=" + throwable + ")");
        result.success(false);
    }


    /**
     * Handles the reply to setDoNotDisturb's command. A nonzero errno shows errmsg and answers
     * false; zero answers true.
     */
    private void onConsumableInfoResult(final MethodChannel.Result result, ErrorInfo errorInfo) {
        if (errorInfo.getErrno() != 0) {
            ToastUtils2.showText(this, errorInfo.getErrmsg(), Toast.LENGTH_SHORT);
            result.success(false);
        } else {
            Logger.error("getConsumableInfo() request GET_CONSUMABLE_MATERIAL success");
            result.success(true);
        }
    }

    private static void onConsumableInfoError(final MethodChannel.Result result, Throwable throwable) {
        Logger.error("getConsumableInfo() throwable=" + throwable);
        result.success(false);
    }


    private void setDoNotDisturb(final boolean isOn, final MethodChannel.Result result) {
        Log.e("SweeperFlutterActivity", "setDoNotDisturb(isOn=" + isOn + ") mSN=" + sn);

        // Builds a single overnight strategy, marked inactive, with its unlock flag taken from
        // Dart's isOn.
        SweepStrategy quietHours = new SweepStrategy();
        quietHours.setStartTime(79200L); // 22:00
        quietHours.setEndTime(28800L);   // 8:00

        quietHours.setActive(false);
        quietHours.setUnlock(isOn);
        List<SweepStrategy> quietHoursList = new ArrayList<>();
        quietHoursList.add(quietHours);
        Logger.error("applySetting -> mQuietHoursList=" + quietHoursList);
        // Wrapped with true in a SweepStrategyList, serialized with Gson and sent as command
        // "21001" to this robot's sn.
        SweepStrategyList list = new SweepStrategyList(quietHoursList, true);
        String data = new Gson().toJson(list);
        compositeDisposable.add(SweeperApi.getInstance()
                .sendCommand(sn, "21001", data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(errorInfo -> onConsumableInfoResult(result, errorInfo),
                        throwable -> onConsumableInfoError(result, throwable)));

    }

    /**
     * Callbacks from SweeperPresenter. Every one below is empty, so robot updates reach Dart only
     * through the broadcasts and method calls above.
     */
    @Override
    public void onBatteryUseChanged() {

    }

    @Override
    public void onSweepModeChanged() {

    }

    @Override
    public void onSweepInfoChanged() {

    }

    @Override
    public void onVoicePacket(VoicePacketResponse data) {

    }

    @Override
    public void onWentOffline() {

    }

    @Override
    public void onPathTypeChanged(int pathType) {

    }

    @Override
    public void onOnlineStatusChanged() {

    }

    @Override
    public void onCommandSent(String cmd, String taskId) {

    }

    @Override
    public void onSweepAnimStatusChanged() {

    }

    @Override
    public void onSweepStatusChanged() {

    }

    @Override
    public void onSweeperTitleChanged() {

    }

    @Override
    public void onSweeperError() {

    }

    @Override
    public void onCommandTimeout(String cmd, String taskId) {

    }

    @Override
    public void onBlockSweepTagsChanged(String leftTag, String rightTag) {

    }

    @Override
    public void onRobotReport(String cmd, String data) {

    }

    @Override
    public void onSweeperPosChanged() {

    }

    @Override
    public void onWifiList(WifiInfoBeanList list) {

    }

    @Override
    public void onNewCarpetOrCliff(MapInfo mapInfo, boolean goingCharge) {

    }

    @Override
    public void onPathInfo(PathInfo pathInfo) {

    }

    @Override
    public void onCommandFailed(String cmd, int code, String msg, String taskId) {

    }

    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {

    }

    /**
     * Map and area data from the presenter are not passed on to Dart by this activity.
     */
    @Override
    public void onMapLoaded(MapInfo mapInfo) {

    }

    @Override
    public void onAreaList(SweepAreaList areaList) {

    }
}
