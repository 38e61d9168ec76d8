/*
 * Runs the phone side of binding a sweeper robot to the user's account. It scans for an access
 * point whose SSID starts with "360AI-CleanRobot-" and joins it. It sends the user id and the home
 * Wi-Fi credentials to the robot over UDP, rejoins the home network, and polls the bind API until
 * a final status arrives. A main-thread ticker advances mProgress toward 100 unless dialogShowing
 * pauses it, and reaching 100 also ends the server polling. ScanReceiver drives the scanning, and
 * WifiStateReceiver starts bindSweeper when the phone lands on the robot's network. Every outcome
 * opens a result screen, saves the FileLogger session log for upload, and finishes the activity.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qihoo.common.util.LogWriter;
import com.qihoo.common.widget.CircleProgressBar;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.CommonUtils2;
import com.qihoo.smarthome.sweeper.common.FileLogger;
import com.qihoo.smarthome.sweeper.common.FileUploader;
import com.qihoo.smarthome.sweeper.common.TipsDialogFragment;
import com.qihoo.smarthome.sweeper.common.WifiHelper;
import com.qihoo.smarthome.sweeper.constant.Colors;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.control.SweeperUdpClient2;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The whole bind flow lives in instance fields of one fragment, so each new fragment starts a
 * fresh attempt with its own timestamp, progress and receivers.
 */
public class DeviceBindingFragmentV2 extends BaseTitleFragment {

    /**
     * The only path to scanning, adding, enabling and reconnecting Wi-Fi networks in this flow.
     */
    private WifiHelper wifiUtils;

    /**
     * Read from the "SSID" argument; sent to the robot as staName, and compared with the found AP
     * in connectSweeperAp.
     */
    private String ssid;
    /**
     * Read from the "PWD" argument; sent to the robot as staPwd but masked in the log.
     */
    private String password;
    /**
     * Read from the "model" argument (default ""); forwarded to the failure screen and put into
     * the uploaded log file name.
     */
    private String model;

    /**
     * Replaced with the current time in onCreate; the same value goes into the setID command and
     * into every bind API query of this attempt.
     */
    private long timestamp = 1501729869001L;

    /**
     * Fallback timer started after the robot AP is enabled; bindSweeper disposes it, so it fires
     * only if no bind started within 20 s.
     */
    Disposable bindTimer;
    /**
     * Read from the "from" argument and only forwarded to the failure screen.
     */
    private String source;
    /**
     * Identifies the manual-connect screen's result in onActivityResult.
     */
    private final int requestCode = 1000;
    /**
     * Collects the session log; installed as the Logger sink in onCreate and written to a file by
     * buildUploadLogFileName.
     */
    private FileLogger fileLogger = new FileLogger();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logger holds its sink in a static field, so every Logger.log call from here on goes to
        // this fragment's log.
        Logger.setLogger(fileLogger);
        fileLogger.log(LogWriter.getInstance().getSystemInfo(getContext()));
        Bundle args = getArguments();
        if (args != null) {
            ssid = args.getString("SSID");
            password = args.getString("PWD");
            model = args.getString("model", "");
            source = args.getString("from", "");
        }

        // A new attempt id for each fragment instance, overwriting the field's initial value.
        timestamp = System.currentTimeMillis();
        wifiUtils = new WifiHelper(getContext());
        mScanReceiver = new ScanReceiver();
        // Connection info is refreshed first so the stored id is the network the phone is on
        // before it joins the robot AP; reconnectHomeWifi returns to it.
        wifiUtils.refreshConnectionInfo();
        homeNetworkId = wifiUtils.getCurrentNetworkId();
        fileLogger.logWithTime("mModel=" + model);
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_binding, container, false);
        setupTitleBar(rootView, getString(R.string.title_device_binding), false);
        mProgressBar = (CircleProgressBar) rootView.findViewById(R.id.circle_progress_bar);
        mProgressText = (TextView) rootView.findViewById(R.id.text_progress);
        mUploadLogButton = (Button) rootView.findViewById(R.id.btn_upload_log);
        // The dialog shows the name of the log file just saved; the name is null if saving failed.
        mUploadLogButton.setOnClickListener(v -> onPlusClick(v));
        // Shown only when file logging is enabled.
        mUploadLogButton.setVisibility(com.qihoo.common.util.Logger.isFileLogEnabled() ? View.VISIBLE : View.GONE);
        return rootView;
    }

    void onPlusClick(View v) {
        // Saving and uploading the log is a side effect of this call, and the file is tagged
        // "failed".
        String fileName = buildUploadLogFileName(false);
        new AlertDialogFragment.Builder()
            .message("filelName=" + fileName)
            .showDefaultButtons(false)
            .confirmText(getString(R.string.confirm))
            .clickListener(DeviceBindingFragmentV2::onDialogDismissed)
            .build()
            .show(getChildFragmentManager(), "dialog_upload_log");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wi-Fi is switched on before any scan or network change is attempted.
        initWifi();
        registerWifiStateReceiver();

        // With Colors.debugEnabled set, no scan is started; the tips dialog is shown and progress
        // is paused until bindSweeper clears dialogShowing.
        if (Colors.debugEnabled) {
            dialogShowing = true;
            switchWifiTipsDialog = new SwitchWiFiTipsDialogFragment();
            getChildFragmentManager().beginTransaction()
                .add(switchWifiTipsDialog, "dialog_switch_wifi_tips")
                .commitAllowingStateLoss();
        } else {
            // Registered only in this branch; onDestroyView unregisters under the same condition,
            // keeping the pair balanced.
            getContext().registerReceiver(mScanReceiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
            mScanReceiver.startScan();
        }

        // Ticks at 0, 3, 6 ... seconds on the main thread and ends at DESTROY_VIEW or when
        // mProgress is 100. Skipped ticks while a dialog shows pause the count, so 100 unpaused
        // ticks take about 300 s. queryBindStatus and isBindFinished read the same mProgress to
        // stop polling.
        queryDisposable = Observable
            .interval(0L, 3L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .takeUntil(this::isProgressDone)
            .filter(this::shouldPoll)
            .doOnNext(this::incrementProgress)
            .filter(this::isProgressFinished)
            .subscribe(this::logTick);
    }

    final boolean isProgressDone(Long val) {
        return mProgress == 100;
    }

    boolean shouldPoll(Long val) {
        return !dialogShowing;
    }

    /**
     * Post-increment: setProgress gets the value before the increment, so the first tick shows 0
     * while mProgress becomes 1.
     */
    void incrementProgress(Long val) {
        setProgress(mProgress++);
    }

    /**
     * Same test as isProgressDone, used here as a filter so only the tick that reaches 100 is
     * logged.
     */
    boolean isProgressFinished(Long val) {
        return mProgress == 100;
    }

    void logTick(Long val) {
        Logger.log("subscribe -> accept(aLong=" + val + ") mProgress=" + mProgress);
    }

    /**
     * Touches views directly, which holds because the ticker emits on the main thread.
     */
    private void setProgress(int progress) {
        Logger.log("setProgress(progress=" + progress + ")");
        mProgressText.setText(String.valueOf(progress));
        mProgressBar.setProgress(progress);
    }

    @Override
    public void onDestroyView() {
        // Matches the conditional registration of mScanReceiver in onViewCreated.
        if (!Colors.debugEnabled) {
            getContext().unregisterReceiver(mScanReceiver);
        }
        // Unregisters wifiStateReceiver, which onViewCreated registered.
        openAddDeviceSelect();
        super.onDestroyView();
    }

    private void initWifi() {
        wifiUtils.enableWifi();
    }

    /**
     * Stops the progress ticker; called on a final bind result, on a bind error and when scanning
     * gives up.
     */
    private void disposeQuery() {
        if (queryDisposable != null && !queryDisposable.isDisposed()) {
            queryDisposable.dispose();
        }
    }

    /**
     * Returns the SSID of the strongest scan result with the prefix, or "" when the scan list is
     * null or nothing matches. Example: matches at -70 dBm and -50 dBm sort with -50 first, so
     * that SSID is returned. The Flowable runs synchronously on the caller's thread, and
     * blockingFirst(null) gives null for an empty stream.
     */
    private String findSweeperApSsid(String ssidPrefix) {
        Logger.log("findSweeperAP(prefix=" + ssidPrefix + ")");
        final List<ScanResult> scanResults = wifiUtils.getScanResults();
        if (scanResults != null) {
            ScanResult result = Flowable.fromIterable(scanResults)
                .doOnNext(DeviceBindingFragmentV2::logScanResult)
                .filter((ScanResult scanResult) -> matchesPrefix(ssidPrefix, scanResult))
                .sorted(DeviceBindingFragmentV2::compareByLevel)
                .doOnNext(DeviceBindingFragmentV2::logFilteredAp)
                .blockingFirst(null);
            return result == null ? "" : result.SSID;
        }
        return "";
    }

    static void logScanResult(ScanResult scanResult) {
        Logger.log("findSweeperAP -> scanResult=" + scanResult);
    }

    static boolean matchesPrefix(String ssidPrefix, ScanResult scanResult) {
        // Null entries are skipped; startsWith is case-sensitive.
        return scanResult != null && scanResult.SSID.startsWith(ssidPrefix);
    }

    private static int compareByLevel(ScanResult sr1, ScanResult sr2) {
        // Descending by signal level; levels are negative dBm, so -50 sorts before -70.
        return sr2.level - sr1.level;
    }

    static void logFilteredAp(ScanResult scanResult) {
        Logger.log("findSweeperAP -> filtered ap=[SSID=" + scanResult.SSID + ", level=" + scanResult.level + ")");
    }

    /**
     * Set in onCreate and used by reconnectHomeWifi after the robot has its config.
     */
    private int homeNetworkId;

    /**
     * An AP equal to the home SSID binds at once without changing networks. Otherwise the AP is
     * added as an open network (empty password, up to 5 tries) and enabled. On success the bind
     * waits for WifiStateReceiver, with a 20 s timer as fallback. On any failure the user is sent
     * to connect by hand.
     */
    private void connectSweeperAp(String apSsid) {
        Logger.log("connectSweeperAP(SSID=" + apSsid + ")");
        if (TextUtils.equals(apSsid, ssid)) {
            Logger.log("连接WiFi " + apSsid);
            bindSweeper();
        } else {
            // -1 means the network could not be added; it is checked next.
            int wifiId = wifiUtils.addNetworkWithRetry(apSsid, "", 5);
            Logger.log("wifiId=" + wifiId);
            if (wifiId != -1) {
                if (wifiUtils.enableNetwork(wifiId)) {
                    // 连接扫地机热点网络
                    Logger.log("连接WiFi " + apSsid + " 成功");
                    // If WifiStateReceiver sees the hotspot connect within 20 s, bindSweeper
                    // cancels this timer. Otherwise the user is asked to connect by hand.
                    bindTimer = Observable.timer(20L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                        .subscribe(new Consumer<Long>() {
                            @Override public void accept(Long aLong) {
                                Logger.log("提示用户手动连接:aLong=" + aLong);
                                showConnectFailedDialog();
                            }
                        });
                } else {
                    Logger.log("连接WiFi " + apSsid + " 失败");
                    // Tries to get back onto a saved network before asking the user to connect by
                    // hand.
                    wifiUtils.reconnect();
                    Logger.log("提示用户手动连接");
                    showConnectFailedDialog();
                }
            } else {
                Logger.log("提示用户手动连接");
                showConnectFailedDialog();
            }
        }
    }

    /**
     * Setting dialogShowing pauses the progress ticker; the screen's result comes back through
     * onActivityResult with requestCode.
     */
    private void showConnectFailedDialog() {
        dialogShowing = true;
        Bundle args = new Bundle();
        args.putString("title", getString(R.string.auto_connect_faild));
        args.putString("desc", getString(R.string.connect_ap_manually_tips));
        args.putString("buttonText", getString(R.string.connect_manually));
        FragmentsActivity.startFragmentForResult(this, "device_binding_failed", args, requestCode);
    }

    private SwitchWiFiTipsDialogFragment switchWifiTipsDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK the tips dialog is added and stays until bindSweeper dismisses it when the
        // robot AP connects. Any other result ends the flow.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                switchWifiTipsDialog = new SwitchWiFiTipsDialogFragment();
                getChildFragmentManager().beginTransaction()
                    .add(switchWifiTipsDialog, "dialog_switch_wifi_tips")
                    .commitAllowingStateLoss();
            } else {
                finishActivity();
            }
        }
    }

    private void disposeBindTimer() {
        if (bindTimer != null && !bindTimer.isDisposed()) {
            bindTimer.dispose();
        }
    }

    Disposable bindDisposable;

    private void disposeBindDisposable() {
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
        }
    }

    /**
     * Entered from connectSweeperAp when the AP equals the home SSID, and from WifiStateReceiver
     * when the robot AP connects. It cancels the fallback timer, resumes progress and closes the
     * tips dialog before starting the bind chain.
     */
    private void bindSweeper() {
        Logger.log("bindSweeper()");
        disposeBindTimer();
        // Clearing the flag lets the ticker count again.
        dialogShowing = false;

        if (switchWifiTipsDialog != null && switchWifiTipsDialog.isAdded()) {
            switchWifiTipsDialog.dismissAllowingStateLoss();
            switchWifiTipsDialog = null;
        }

        // Keeps only one bind chain alive, since bindSweeper can be called again from the
        // broadcast or the connect path.
        disposeBindDisposable();

        // getUserInfo runs right away on the calling thread. After the 2 s delay, which by RxJava
        // default moves to the computation scheduler, doBind sends the UDP config and
        // onBindFinished rejoins home Wi-Fi, both blocking there. requestBind then polls the
        // server; results reach the main thread, and DESTROY_VIEW cuts the chain.
        bindDisposable = Observable
            .just(UserInfoProvider.getInstance(getContext()).getUserInfo())
            .delay(2L, TimeUnit.SECONDS)
            .map(this::doBind)
            .doOnNext(this::onBindFinished)
            .flatMap(this::requestBind)
            .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onBindResult,
                this::onBindError,
                DeviceBindingFragmentV2::logBindComplete);
    }

    /**
     * Returns the robot's error code for setID and setSta, built with the user's qid and this
     * attempt's timestamp.
     */
    Integer doBind(UserInfo userInfo) {
        return sendConfigToDevice(userInfo.getQid(),
            ssid,
            password,
            timestamp);
    }

    /**
     * Runs for every code, so the server query below starts only after the phone has tried to
     * rejoin the home network.
     */
    void onBindFinished(Integer code) {
        reconnectHomeWifi();
    }

    /**
     * Codes 0, 1, 2 and 4 poll the server and pair its answer with the code. Any other code skips
     * the query and yields BindResult(null, 0, code), and clears robotConnected so a later
     * robot-AP connection can start bindSweeper again. Example: code 3 gives BindResult(null, 0,
     * 3), which onBindResult shows as a wrong home Wi-Fi password.
     */
    ObservableSource<BindResult> requestBind(Integer code) {
        Logger.log("apply(code=" + code + ")");
        if (isRetryableCode(code)) {
            return queryBindStatus().flatMap((Head<BindInfo> head) -> toBindResult(code, head));
        } else {
            robotConnected = false;
            return Observable.just(new BindResult(null, 0, code));
        }
    }

    private boolean isRetryableCode(int code) {
        return code == 0 || code == 1 || code == 2 || code == 4;
    }

    /**
     * Combines the server's data and errno with the robot's code.
     */
    static ObservableSource<BindResult> toBindResult(Integer code, Head<BindInfo> bindInfoHead) {
        return Observable.just(new BindResult(bindInfoHead.getData(), bindInfoHead.getErrno(), code));
    }

    /**
     * Keeps repeated CONNECTED broadcasts from starting more than one bind; set in
     * WifiStateReceiver and cleared in requestBind.
     */
    private boolean robotConnected = false;

    /**
     * The checks run in order. errno 239 comes first, then success requires non-null bindInfo with
     * errno 0 or 203, and everything else fails by the robot's resultCode. Example: errno 203 with
     * a BindInfo whose image URL and nickname are empty opens the success screen with its sn.
     */
    void onBindResult(BindResult bindInfo) {
        Logger.log("accept(bindInfo=" + bindInfo + ")");
        disposeQuery();

        if (bindInfo.errno == 239) {
            // 设备不在中国内地
            showDialog(getString(R.string.sweeper_bind_failed_reason_china_only),
                getString(R.string.confirm), dialogListener);
        } else if (bindInfo.bindInfo != null && (bindInfo.errno == 0 || bindInfo.errno == 203)) {
            // 绑定成功
            BindInfo info = bindInfo.bindInfo;
            String text = getString(R.string.bind_ok);
            Logger.log(text);
            ToastUtil.show(getContext(), text, Toast.LENGTH_LONG);
            // A BindInfo carrying an image URL or nickname shows the already-bound message and
            // ends the flow, after the success toast was already shown.
            if (!TextUtils.isEmpty(info.getImageUrl()) || !TextUtils.isEmpty(info.getNickName())) {
                showDialog("        该设备已被其他用户绑定，请先解绑该设备，然后再试。", "", dialogListener);
            } else {
                Bundle args = new Bundle();
                args.putString("sn", info.getSn());
                FragmentsActivity.startFragment4(getContext(), "device_binding_success", args);
                // Saves and uploads the log tagged "success"; the returned name is not used.
                buildUploadLogFileName(true);
                finishActivity();
            }
        } else {
            // 绑定失败
            if (bindInfo.resultCode == -1) {
                // 不支持逗号(,)
                showDialogRes(R.string.sweeper_bind_pwd_include_comma, R.string.sweeper_reconnect, dialogListener);
            } else if (bindInfo.resultCode == 3) {
                showDialog("输入的家庭WIFI密码错误, 请重新绑定", getString(R.string.sweeper_reconnect), dialogListener);
            } else {
                showDialog(null, getString(R.string.sweeper_bind_retry), dialogListener);
            }
        }
    }

    /**
     * Any error that reaches the subscriber, such as a server error once mProgress is 100, ends in
     * the generic retry message.
     */
    void onBindError(Throwable throwable) {
        Logger.log("accept(throwable=" + throwable + ")");
        disposeQuery();
        showDialog(null, getString(R.string.sweeper_bind_retry), dialogListener);
    }

    static void logBindComplete() {
        Logger.log("bind complete!");
    }

    /**
     * Example output: {"cmd":"setID","id":"<qid>","timeStamp":"<timestamp>"}, with the timestamp
     * as a string. HashMap order is unspecified, so key order in the JSON may vary.
     */
    private String buildSetIdJson(String qid, long timestamp) {
        Map<String, Object> setIdObj = new HashMap<>();
        setIdObj.put("cmd", "setID");
        setIdObj.put("id", qid);
        setIdObj.put("timeStamp", String.valueOf(timestamp));
        return new Gson().toJson(setIdObj);
    }

    /**
     * countryId and mcc are fixed values, and mcc is serialized as a number.
     */
    private String buildSetStaJson(String ssid, String password) {
        Map<String, Object> setStaObj = new HashMap<>();
        setStaObj.put("cmd", "setSta");
        setStaObj.put("staName", ssid);
        setStaObj.put("staPwd", password);
        setStaObj.put("countryId", "CN");
        setStaObj.put("mcc", 460);
        return new Gson().toJson(setStaObj);
    }

    private int sendConfigToDevice(String qid, String ssid, String password, long timestamp) {
        try {
            String setId = buildSetIdJson(qid, timestamp);
            String setSta = buildSetStaJson(ssid, password);
            Logger.log("setId=" + setId);
            // 日志中不记录WiFi密码
            Logger.log("setAP=" + buildSetStaJson(ssid, "******"));
            SweeperUdpClient2 client = new SweeperUdpClient2(System.getProperty("sweeper.robot.host", "192.168.78.1"), 7913);
            client.setLogger(fileLogger);
            if (client.sendWithRetry(setId, 6)
                && client.sendWithRetry(setSta, 6)
                && client.applyConfig(true)) {
                if (client.getErrorCode() == -100) {
                    client.waitForResult();
                }
            }
            client.close();
            return client.getErrorCode();
        } catch (SocketException e) {
            e.printStackTrace();
            Logger.log("UDP Client Exception: " + e);
            return -5;
        }
    }

    /**
     * First clears any process network binding made by checkWifiState, then tries to enable the
     * saved home network. Example: five failed attempts take max from 5 to 0 with a 1 s sleep
     * each, about 5 s, then fall back to reconnect. The calling thread blocks for the whole loop.
     */
    private void reconnectHomeWifi() {
        Logger.log("reConnectHomeWifi()");

        unbindProcessFromWifi(getContext());

        int max = 5;
        try {
            while (max > 0 && !wifiUtils.enableNetwork(homeNetworkId)) {
                --max;
                Logger.log("[" + max + "] 重新连接WiFi " + homeNetworkId);
                Thread.sleep(1000);
            }
            if (max == 0) {
                Logger.log("连接WiFi " + homeNetworkId + " 失败");
                wifiUtils.reconnect();
            } else {
                Logger.log("连接WiFi " + homeNetworkId + " 成功");
            }
        } catch (InterruptedException e) {
            Logger.log("reConnectHomeWifi exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Queries with this attempt's timestamp and qid. repeatWhen re-queries 2 s after each
     * completed response, and retryWhen re-queries 2 s after each error until mProgress is 100,
     * when the error passes on. takeUntil and filter let only the first response with errno 0, 203
     * or 239 through, or any response once progress is 100, and then complete. Example: errno 0 on
     * the third query arrives about 4 s after the first.
     */
    private Observable<Head<BindInfo>> queryBindStatus() {
        UserInfo userInfo = UserInfoProvider.getInstance(getContext()).getUserInfo();
        return CleanClient.getCleanApi()
            .bind(String.valueOf(timestamp), userInfo.getQid())
            .doOnNext(DeviceBindingFragmentV2::logBindInfo)
            .doOnError(DeviceBindingFragmentV2::logQueryError)
            .repeatWhen(DeviceBindingFragmentV2::withQueryTimeout)
            .retryWhen(errors -> errors.flatMap(e -> mProgress == 100
                ? Observable.<Long>error(e)
                : Observable.timer(2000L, TimeUnit.MILLISECONDS)))
            .takeUntil(this::isBindFinished)
            .filter(this::isBindFinished);
    }

    static void logBindInfo(Head<BindInfo> bindInfoHead) {
        Logger.log("queryBindResult -> bindInfoHead=" + bindInfoHead);
    }

    static void logQueryError(Throwable throwable) {
        Logger.log("queryBindResult -> throwable=" + throwable);
    }

    /**
     * Delays each completion signal by 2 s before repeatWhen subscribes again.
     */
    static ObservableSource withQueryTimeout(Observable observable) {
        return observable.delay(2000L, TimeUnit.MILLISECONDS);
    }

    static ObservableSource withBindTimeout(Observable observable) {
        return observable.delay(2000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Also true for any errno once progress reaches 100, so polling ends with whatever the server
     * last returned.
     */
    boolean isBindFinished(ErrorInfo errorInfo) {
        return errorInfo.getErrno() == 0
            || errorInfo.getErrno() == 203
            || errorInfo.getErrno() == 239
            || mProgress == 100;
    }

    /**
     * bindInfo and errno come from the server, or are null and 0 when it was not queried;
     * resultCode is the robot's UDP error code.
     */
    static class BindResult {
        BindInfo bindInfo;
        int errno;
        int resultCode;

        public BindResult(BindInfo bindInfo, int errno, int resultCode) {
            this.bindInfo = bindInfo;
            this.errno = errno;
            this.resultCode = resultCode;
        }
    }

    private Button mUploadLogButton;

    private CircleProgressBar mProgressBar;
    private TextView mProgressText;
    private Disposable queryDisposable;
    /**
     * Ranges from 0 up to 100; read by the ticker, by retryWhen in queryBindStatus and by
     * isBindFinished.
     */
    private int mProgress = 0;

    /**
     * Messages logged before setLogger, or while the sink is null, are dropped.
     */
    public static class Logger {
        private static FileLogger sLogger;

        public static void setLogger(FileLogger logger) {
            sLogger = logger;
        }

        public static void log(String msg) {
            if (sLogger != null) {
                sLogger.logWithTime(msg);
            }
        }
    }

    private ScanReceiver mScanReceiver;

    /**
     * Rescans 1 s after each scan without a match. It stops for good after the first match or when
     * it gives up, and scanDone latches so later broadcasts are ignored.
     */
    class ScanReceiver extends BroadcastReceiver {
        private int mScanCount = 0;
        private long startTime = 0;
        private boolean scanDone = false;

        public void startScan() {
            mScanCount = 0;
            startTime = SystemClock.elapsedRealtime();
            wifiUtils.startScan();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("onReceive(c=" + context + ", intent=" + intent + ")");
            if (!scanDone && TextUtils.equals(intent.getAction(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {// 扫描完成
                String wifiName = findSweeperApSsid("360AI-CleanRobot-");
                Logger.log("mScanCount=" + mScanCount + ", wifiName=" + wifiName);
                if (!TextUtils.isEmpty(wifiName)) {
                    scanDone = true;
                    connectSweeperAp(wifiName);
                } else {
                    ++mScanCount;
                    // Both limits must hold. Example: 10 empty results within 12 s keep scanning
                    // until 30 s have passed since startScan.
                    if (mScanCount >= 10 && SystemClock.elapsedRealtime() - startTime >= 30000) {
                        scanDone = true;
                        disposeQuery();
                        showDialogRes(R.string.sweeper_bind_not_find_ap,
                            R.string.sweeper_bind_retry, dialogListener);
                    } else {
                        // 延迟再次扫描wifi
                        cancelScanSubscription();
                        // delay uses RxJava's computation scheduler, so startScan is called from
                        // that thread.
                        scanSubscription = Observable.just(wifiUtils)
                            .delay(1000L, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<WifiHelper>() {
                                @Override
                                public void accept(WifiHelper wifiUtils) {
                                    Logger.log("wifiUtils.startScan()");
                                    wifiUtils.startScan();
                                }
                            });
                    }
                }
            }
        }

        private void cancelScanSubscription() {
            if (scanSubscription != null && !scanSubscription.isDisposed()) {
                scanSubscription.dispose();
            }
        }

        private Disposable scanSubscription;
    }

    /**
     * Confirm and cancel only dismiss. Dismissal saves the log as "failed" and ends the activity.
     */
    private TipsDialogFragment.Callback2 dialogListener = new TipsDialogFragment.Callback2() {
        @Override
        public void onConfirm(DialogFragment dialog) {
            dialog.dismiss();
        }

        @Override
        public void onCancel(DialogFragment dialog) {
            dialog.dismiss();
        }

        @Override
        public void onDismissed(DialogInterface dialog) {
            buildUploadLogFileName(false);
            finishActivity();
        }
    };


    /**
     * getString needs an attached fragment, so when detached nothing is shown and the activity is
     * not finished.
     */
    private void showDialogRes(int messageRes, int confirmTextRes,
        TipsDialogFragment.Callback2 callback) {
        if (isAdded()) {
            showDialog(getString(messageRes), getString(confirmTextRes), callback);
        }
    }

    /**
     * Opens the failure screen with the message, button text, model and source. It then saves the
     * log as "failed" and finishes the activity, and both steps also run when the context is null.
     */
    private void showDialog(String message, String buttonText, TipsDialogFragment.Callback2 callback) {
        Logger.log("showDialog(message=" + message + ", buttonText=" + buttonText + ")");
        Context ctx = getContext();
        if (ctx != null) {

            Bundle args = new Bundle();
            args.putString("title", getString(R.string.device_connect_faild));
            args.putString("desc", message);
            args.putString("buttonText", buttonText);
            args.putString("model", model);
            args.putString("from", source);
            FragmentsActivity.startFragment4(ctx, "device_binding_failed", args);
        }
        buildUploadLogFileName(false);
        finishActivity();
    }

    /**
     * Example: model "S5" and qid "123" give "sweeper_bind_v<version>_failed_S5_123_<yyyy-MM-dd
     * HH:mm:ss.SSS>.txt", with "null" for a missing model or user. The log is saved in the
     * "upload" subfolder of the log dir, and the whole folder is handed to FileUploader. Returns
     * null if the folder can't be made or saving fails.
     */
    private String buildUploadLogFileName(boolean bindSuccess) {
        String result = bindSuccess ? "success" : "failed";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        UserInfo userInfo = UserInfoProvider.getInstance(getContext()).getUserInfo();
        String version = CommonUtils2.getAppVersionName(SweeperApplication.getInstance());
        String fileName = "sweeper_bind_v"
            + version
            + "_"
            + result
            + "_"
            + (model == null ? "null" : model)
            + "_"
            + (userInfo == null ? "null" : userInfo.getQid())
            + "_"
            + format.format(System.currentTimeMillis())
            + ".txt";
        File logDir = new File(LogWriter.getInstance().getLogDir(getContext()), "upload");
        if (logDir.exists() || logDir.mkdirs()) {
            File logFile = new File(logDir, fileName);
            if (fileLogger.saveTo(logFile)) {
                FileUploader.startUpload(logDir.getPath());
                return fileName;
            }
        }
        return null;
    }

    static void onDialogDismissed(DialogInterface dialog, int which) {
    }

    private void openAddDeviceSelect() {
        getContext().unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Five actions are registered, but WifiStateReceiver acts only on
     * NETWORK_STATE_CHANGED_ACTION.
     */
    private void registerWifiStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        getContext().registerReceiver(wifiStateReceiver, intentFilter);
    }

    /**
     * On Lollipop and later, requests a Wi-Fi network and binds the whole process to it once it is
     * available. The callback then unregisters itself, so binding happens once per call. The
     * request is asynchronous, so the binding can land after bindSweeper has started its 2 s
     * delay.
     */
    private void checkWifiState(Context context) {
        Logger.log("bindToNetwork(context=" + context + ")");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Logger.log("bindToNetwork -> onAvailable(network=" + network + ")");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    connectivityManager.unregisterNetworkCallback(this);
                }
            });
        }
    }

    /**
     * Passing null removes the process binding, using the API that matches the SDK level.
     */
    private void unbindProcessFromWifi(Context context) {
        Logger.log("restoreNetwork(context=" + context + ")");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                connectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    /**
     * True while the tips dialog or the manual-connect screen is up; it pauses the ticker and is
     * cleared only in bindSweeper.
     */
    private boolean dialogShowing = false;

    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Wi-Fi on/off changes are received but ignored.
            if (TextUtils.equals(action, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // WIFI打开或关闭
            } else if (TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Logger.log("parcelableExtra=" + parcelableExtra);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    if (state != NetworkInfo.State.DISCONNECTED) {
                        if (state == NetworkInfo.State.CONNECTED) {
                            // When the broadcast has no Wi-Fi info extra, the current connection
                            // info is read instead.
                            WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                            Logger.log("wifiInfo=" + wifiInfo);
                            if (null == wifiInfo) {
                                WifiManager wifiManager = wifiUtils.getWifiManager();
                                wifiInfo = wifiManager.getConnectionInfo();
                                Logger.log("wifiInfo=" + wifiInfo);
                            }
                            // getSSID usually returns the name in quotes, so contains matches
                            // where startsWith would not.
                            if (!robotConnected && wifiInfo != null && wifiInfo.getSSID().contains("360AI-CleanRobot-")) {
                                // Set before binding so further CONNECTED broadcasts for the same
                                // AP are ignored until requestBind clears it.
                                robotConnected = true;
                                checkWifiState(getContext());
                                bindSweeper();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Created at construction so registerWifiStateReceiver and openAddDeviceSelect use the same
     * instance.
     */
    WifiStateReceiver wifiStateReceiver = new WifiStateReceiver();
}
