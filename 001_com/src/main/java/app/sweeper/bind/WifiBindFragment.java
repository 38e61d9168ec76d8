/*
 * Binds a cleaning robot over Wi-Fi: it scans for an AP with the robot SSID prefix, joins the
 * strongest one, sends setup packets, then polls the server for the bind result. onViewCreated
 * registers the state receiver and starts either the scan loop or the tips dialog, plus a 3-second
 * progress timer. A match calls connectSweeperAP2; on Android 10+ its NetworkCallback calls
 * bindSweeper, and below that WifiStateReceiver does so on CONNECTED. bindSweeper turns the setup
 * code into a BindResult through onBindCode, and onBindResult maps it to the success screen or a
 * dialog. sweeperConnected, started and progress are shared across these paths.
 */
package app.sweeper.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PatternMatcher;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.common.WifiHelper;
import app.settings.UserInfoManager;


import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class WifiBindFragment extends DeviceBindingFragment {
    private ConnectivityManager connectivityManager;
    /**
     * Non-null only while a network request made in connectSweeperAP2 is registered;
     * unregisterWifiCallback releases it and sets it back to null.
     */
    ConnectivityManager.NetworkCallback networkCallback;
    private WifiHelper wifiHelper;

    private Disposable progressDisposable;
    Disposable queryDisposable;
    private WifiScanReceiver scanReceiver;
    /**
     * Set from Build.MODEL in onViewCreated; when true the scan receiver is never registered, so
     * onDestroyView must skip unregistering it.
     */
    private boolean isOnePlus = false;

    private SwitchWifiTipsDialog wifiTipsDialog;
    Disposable bindDisposable;

    /**
     * Each dispose helper accepts a null or already-disposed subscription, so it can be called any
     * number of times.
     */
    private void disposeBind() {
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
        }
    }

    private void disposeProgress() {
        if (progressDisposable != null && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
    }

    private void disposeQuery() {
        if (queryDisposable != null && !queryDisposable.isDisposed()) {
            queryDisposable.dispose();
        }
    }

    /**
     * 通过WifiNetworkSpecifier请求连接指定WIFI
     *
     * @param ssid     WIFI SSID
     * @param bssid    WIFI BSSID
     * @param password WIFI 密码
     * @param callback 系统回调callback
     */
    private void requestWifi(String ssid, String bssid, String password, ConnectivityManager.NetworkCallback callback) {
        // The password is masked in the log; only whether it was empty can be seen.
        BindLogger.log("changeWifi(SSID=" + ssid + ", BSSID=" + bssid + ", pwd="
                + (TextUtils.isEmpty(password) ? "" : "******") + ")");
        // The SSID is matched as a prefix, while the BSSID pins the exact AP found by the scan;
        // MacAddress.fromString throws IllegalArgumentException on a malformed BSSID.
        WifiNetworkSpecifier.Builder specifierBuilder = new WifiNetworkSpecifier.Builder()
                .setSsidPattern(new PatternMatcher(
                        ssid,
                        PatternMatcher.PATTERN_PREFIX))
                .setBssid(MacAddress.fromString(bssid))
                .setIsHiddenSsid(false);
        // An empty password means an open AP, so no passphrase is set.
        if (!TextUtils.isEmpty(password)) {
            specifierBuilder.setWpa2Passphrase(password);
        }
        WifiNetworkSpecifier wifiNetworkSpecifier = specifierBuilder.build();

        // Removing the default INTERNET capability lets the request match an AP that offers no
        // internet access.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(wifiNetworkSpecifier)
                .build();

        // If connectivityManager was never set, no request is made and the callback never fires.
        if (connectivityManager != null)
            connectivityManager.requestNetwork(networkRequest, callback);
    }


    private void prepareWifi() {
        // Wi-Fi is switched on programmatically only below Android 10; from Q on, connecting goes
        // through requestWifi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            wifiHelper.enableWifi();
        }
    }

    /**
     * 连接扫地机AP, 仅在Android10及以上版本请求网络.
     */
    private void connectSweeperAP2(String sweeperSSId, String sweeperBSSId) {
        BindLogger.log("connectSweeperAP(SSID=" + sweeperSSId + ", BSSID=" + sweeperBSSId + ")");
        // When the found SSID equals the ssid field that is also sent in the setup packets,
        // nothing is joined and only a log line is written.
        if (TextUtils.equals(sweeperSSId, ssid)) {
            BindLogger.log("连接WiFi " + sweeperSSId);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                /**
                 * 网络可用的回调
                 */
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    // Set before bindSweeper so WifiStateReceiver, which checks this flag, does
                    // not start a second bind for the same connection.
                    sweeperConnected = true;
                    // The granted Network is handed through bindWithNetwork to sendSetupPackets.
                    bindSweeper(network);
                }

                /**
                 * 网络不可用的回调
                 */
                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    // Called when the request cannot be met, for example when the user declines
                    // the system prompt; no retry starts from here.
                    ToastUtils2.showText(getContext(), "连接失败，请重新配网", Toast.LENGTH_LONG);
                }
            };
            BindLogger.log("networkCallback=" + networkCallback);
            requestWifi(sweeperSSId, sweeperBSSId, "", networkCallback);
        } else {
            // Below Android 10: join the AP by WifiManager; WifiStateReceiver binds on connect.
            wifiHelper.enableNetwork(wifiHelper.addWifiConfigWithRetry(sweeperSSId, "", 5));
        }
    }

    /**
     * Returns the strongest scan result whose SSID starts with filterAP, or null when the scan
     * list is null or nothing matches.
     */
    private ScanResult findSweeperAP2(String filterAP) {
        BindLogger.log("findSweeperAP(prefix=" + filterAP + ")");
        List<ScanResult> scanResultList = wifiHelper.getScanResults();

        if (scanResultList != null) {
            // sorted uses compareLevel, which orders by descending level, so blockingFirst(null)
            // takes the strongest match; for example, levels -70 and -45 yield the -45 AP.
            return Observable.fromIterable(scanResultList)
                    .doOnNext(WifiBindFragment::logScanResult)
                    .filter((ap) -> matchesPrefix(filterAP, ap))
                    .sorted(WifiBindFragment::compareLevel)
                    .doOnNext(WifiBindFragment::logFilteredAp)
                    .blockingFirst(null);
        }

        return null;
    }

    /**
     * For a final-stage code, polls the server and emits the BindResult built from the successful
     * head. Any other code clears sweeperConnected so a later CONNECTED broadcast can bind again,
     * and emits a result with no bindInfo and errno 0, which onBindResult routes to its step-code
     * branch.
     */
    private ObservableSource<BindResult> onBindCode(Integer code) {
        BindLogger.log("apply(code=" + code + ")");
        if (isFinalStage(code)) {
            return requestBindResult()
                    .flatMap(head -> buildBindResult(code, head));
        }
        sweeperConnected = false;
        return Observable.just(new BindResult(null, 0, "", code));
    }

    private void onBindResult(BindResult bindResult) {
        BindLogger.log("accept(bindInfo=" + bindResult + ")");
        // The progress timer stops whichever branch follows.
        disposeProgress();

        // errno 239 shows the server's errMsg when there is one, else a fixed reason string.
        if (bindResult.errno == 239) {
            if (!TextUtils.isEmpty(bindResult.errMsg)) {
                showDialog(String.valueOf(bindResult.errMsg), getStringSafe(R.string.device_bind_failed_activation), dialogCallback);
            } else {
                showDialog(getStringSafe(R.string.sweeper_bind_failed_reason_china_only), getStringSafe(R.string.device_bind_failed_activation), dialogCallback);
            }

        } else if ((bindResult.bindInfo != null) && ((bindResult.errno == 0)
                || (bindResult.errno == 203))) {
            // Success is taken only when both ImageUrl and NickName are empty; if either is set,
            // the already-bound dialog is shown instead.
            if (TextUtils.isEmpty(bindResult.bindInfo.getImageUrl())
                    && TextUtils.isEmpty(bindResult.bindInfo.getNickName())
            ) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", bindResult.bindInfo.getSn());
                bundle.putString("hardware", bindResult.bindInfo.getHardware());
                FragmentsActivity.startFragment2(getContext(), "device_binding_success", bundle);

                // The log file is saved, and this activity finishes after the success fragment is
                // launched.
                saveLogFile(true);

                finishActivity();
            } else {
                showDialog("        该设备已被其他用户绑定，请先解绑该设备，然后再试。", "", dialogCallback);
            }

        } else { // 处理第一步的错误码
            // Codes -1 and 3 get their own messages; every other combination that reaches here
            // gets the generic retry dialog.
            if (bindResult.code == -1) {
                // wifiName和wifiPwd中包含英文逗号，请修改
                showDialogByRes(R.string.sweeper_bind_pwd_include_comma, R.string.sweeper_reconnect, dialogCallback);
            } else if (bindResult.code == 3) {
                showDialog("输入的家庭WIFI密码错误, 请重新绑定", getStringSafe(R.string.sweeper_reconnect), dialogCallback);
            } else {
                showDialog(null, getStringSafe(R.string.sweeper_bind_retry), dialogCallback);
            }
        }
    }

    private void onBindError(Throwable throwable) {

        // Any error from the bind chain, including errors that reach it from the server poll,
        // stops the timer and shows the generic retry dialog.
        BindLogger.log("accept(throwable=" + throwable + ")");
        disposeProgress();

        showDialog(null, getStringSafe(R.string.sweeper_bind_retry), dialogCallback);

    }

    private static void onBindComplete() {

        BindLogger.log("bind complete!");

    }

    /**
     * A second call does nothing because the field is set to null; unregistering also releases the
     * network request made in requestWifi.
     */
    private void unregisterWifiCallback() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            BindLogger.log("connectivityManager.unregisterNetworkCallback(networkCallback=" + networkCallback + ")");
            networkCallback = null;
        }
    }

    /**
     * Polls queryBindResult, keyed by startTime and the user's qid. repeatWhen re-subscribes 2000
     * ms after each response and retryWhen 2000 ms after each error until progress hits 100.
     * takeUntil stops at the first successful head, and filter passes only that head, so at most
     * one item goes downstream.
     */
    private Observable<Head<BindInfo>> requestBindResult() {
        // startTime and qid key this setup attempt on the server; the same startTime was passed to
        // sendSetupPackets.
        UserInfo userInfo = UserInfoManager.getInstance(getContext()).getUserInfo();
        return CleanClient.getCleanApi()
                .bind(String.valueOf(startTime)
                        , userInfo.getQid())
                .doOnNext(WifiBindFragment::logBindHead)
                .doOnError(WifiBindFragment::logBindError)
                .repeatWhen(WifiBindFragment::withBindTimeout)
                .retryWhen(this::applyBindTimeout)
                .takeUntil(this::isSuccessfulResult)
                .filter(this::isSuccessfulResult);
    }

    /**
     * Does nothing below Android 10. On Q and later it releases the robot AP request, posted to
     * the root view so it runs on the main thread, since onRetryConnect calls this off the main
     * thread. If the view is gone, nothing is posted, and onDestroyView unregisters the callback
     * anyway.
     */
    private void reconnectHomeWifi() {
        BindLogger.log("reConnectHomeWifi()");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            View rootView = getView();
            if (rootView != null)
                rootView.post(this::unregisterWifiCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper and both receivers are created here, so they exist before onViewCreated
        // registers them.
        wifiHelper = new WifiHelper(getContext());
        scanReceiver = new WifiScanReceiver();
        wifiHelper.updateConnectionInfo();

        connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);


    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so those two calls must stay
     * paired.
     */
    WifiBindFragment.WifiStateReceiver stateReceiver = new WifiBindFragment.WifiStateReceiver();

    @Override
    public void onDestroyView() {
        if (!isOnePlus) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, hence the isOnePlus check.
            getContext().unregisterReceiver(scanReceiver);
        }
        unregisterStateReceiver();
        // Drops the robot AP request if it is still held.
        unregisterWifiCallback();
        super.onDestroyView();
    }

    private void unregisterStateReceiver() {
        getContext().unregisterReceiver(stateReceiver);

    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        // This string is the value of WifiManager.NETWORK_STATE_CHANGED_ACTION, the only action
        // WifiStateReceiver acts on; the other actions arrive and are ignored.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        // From Android 13 the flagged overload is used, marking the receiver as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * True once a connection to the robot AP has triggered bindSweeper; onBindCode resets it for
     * codes that are not final-stage.
     */
    private boolean sweeperConnected = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        prepareWifi();

        registerWifiReceiver();

        String model = Build.MODEL;
        BindLogger.log("Build.MODEL=" + model);
        BindLogger.log("Build.HARDWARE=" + Build.HARDWARE);
        BindLogger.log("Build.MANUFACTURER=" + Build.MANUFACTURER);
        // contains is case-sensitive, so only model strings with this exact upper-case text set
        // the flag.
        if (model.contains("ONEPLUS")) {
            isOnePlus = true;
        }

        // On these models no scan runs and a tips dialog is shown instead. started pauses the
        // progress timer until bindSweeper clears it on connection.
        if (isOnePlus) {
            started = true;
            wifiTipsDialog = new SwitchWifiTipsDialog();

            getChildFragmentManager().beginTransaction().add(wifiTipsDialog, "dialog_switch_wifi_tips")
                    .commit();

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
            // Results come back to scanReceiver through SCAN_RESULTS_AVAILABLE_ACTION, which
            // drives the retry loop.
            scanReceiver.startScanning();
        }

        // Ticks every 3 s on the main thread, starting at once. Ticks are skipped while started is
        // true, and each counted tick adds one to progress; for example, from 0 the hundredth
        // counted tick, about 297 s of unpaused time, makes progress 100, and only that tick
        // reaches logProgress.
        progressDisposable = Observable.interval(0L, 3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .takeUntil(this::isProgressFinished)
                .filter(this::shouldTick)
                .doOnNext(this::advanceProgress)
                .filter(this::isProgressDone)
                .subscribe(this::logProgress);
    }

    /**
     * Runs for every code from sendSetupPackets, before onBindCode, so the robot AP request is
     * released whatever the code.
     */
    private void onRetryConnect(Integer integer) {
        reconnectHomeWifi();
    }

    /**
     * On a CONNECTED state broadcast whose SSID contains the robot prefix, starts bindSweeper with
     * a null Network; below Android 10, connectSweeperAP2 depends on this path.
     */
    class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TextUtils.equals(action, WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // WIFI开关状态变化不处理
            } else if (TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                //STATE_DISCONNECTED/STATE_CONNECTED
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                BindLogger.log("parcelableExtra=" + parcelableExtra);
                if (parcelableExtra != null) {
                    NetworkInfo.State state = ((NetworkInfo) parcelableExtra).getState();
                    if (state == NetworkInfo.State.DISCONNECTED) {
                        // 断开时不处理
                    } else if (state == NetworkInfo.State.CONNECTED) {
                        // If the broadcast lacks EXTRA_WIFI_INFO, the current connection info is
                        // read from WifiManager instead.
                        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        BindLogger.log("wifiInfo=" + wifiInfo);
                        if (wifiInfo == null) {
                            wifiInfo = wifiHelper.getWifiManager().getConnectionInfo();
                            BindLogger.log("wifiInfo=" + wifiInfo);
                        }
                        if (!sweeperConnected && wifiInfo != null) {
                            // getSSID usually wraps the name in double quotes, which a contains
                            // check tolerates.
                            if (wifiInfo.getSSID().contains("360AI-CleanRobot-")) {
                                sweeperConnected = true;
                                // With a null Network, no specific network is handed to
                                // sendSetupPackets.
                                bindSweeper(null);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Each scan-results broadcast either connects to a match or schedules another scan one second
     * later; found stops all further handling after a match or after giving up.
     */
    class WifiScanReceiver extends BroadcastReceiver {
        private Disposable scanDisposable;

        private void disposeScan() {
            if (scanDisposable != null && !scanDisposable.isDisposed()) {
                scanDisposable.dispose();
            }
        }

        private static void startScan(WifiHelper wifiUtils) {
            BindLogger.log("wifiUtils.startScan()");
            wifiUtils.startScan();
        }

        private int scanCount = 0;
        /**
         * Shadows the fragment's startTime; this one times the scan loop in elapsedRealtime
         * milliseconds.
         */
        private long startTime = 0;
        public void startScanning() {
            scanCount = 0;
            startTime = SystemClock.elapsedRealtime();
            wifiHelper.startScan();
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            BindLogger.log("onReceive(c=" + c + ", intent=" + intent + ")");
            // startScanning does not reset found, so once it is true every later broadcast to this
            // instance is ignored.
            if (found) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                ScanResult result = findSweeperAP2("360AI-CleanRobot-");

                BindLogger.log("mScanCount=" + scanCount + ", result=" + result);
                if (result != null) {
                    found = true;
                    connectSweeperAP2(result.SSID, result.BSSID);
                } else {
                    // Retries while fewer than 10 scans have run or less than 30 s has passed,
                    // giving up only when both limits are exceeded; for example, an empty 10th
                    // result at 12 s still retries, and so does the 25th at 29 s.
                    if (++scanCount < 10 || SystemClock.elapsedRealtime() - startTime < 30*1000) {
                        // A pending delayed scan is disposed first, so at most one is outstanding.
                        disposeScan();
                        scanDisposable = Observable.just(wifiHelper)
                                .delay(1, TimeUnit.SECONDS)
                                .subscribe(WifiScanReceiver::startScan);
                    } else {
                        // Giving up sets found so later broadcasts are ignored, and stops the
                        // progress timer before the not-found dialog is shown.
                        found = true;
                        disposeProgress();
                        showDialogByRes(R.string.sweeper_bind_not_find_ap, R.string.sweeper_bind_retry, dialogCallback);
                    }
                }
            }
        }

        private boolean found = false;
    }

    /**
     * Clears started so the progress timer resumes, closes the tips dialog, and replaces any
     * earlier bind chain. After 2 s it sends the setup packets off the main thread and passes the
     * code to onBindCode; results and errors are handled on the main thread.
     */
    private void bindSweeper(Network network) {
        BindLogger.log("bindSweeper()");
        disposeQuery();
        started = false;

        if (wifiTipsDialog != null && wifiTipsDialog.isAdded()) {
            // The AllowingStateLoss variant lets the dismiss go through even after the fragment
            // state is saved.
            wifiTipsDialog.dismissAllowingStateLoss();
            wifiTipsDialog = null;
        }

        disposeBind();

        UserInfo userInfo = UserInfoManager.getInstance(getContext()).getUserInfo();

        WifiBindFragment self = this;
        bindDisposable = Observable.just(userInfo)
                .delay(2, TimeUnit.SECONDS)
                .map((info) -> self.bindWithNetwork(network, info))
                    .doOnNext((code) -> self.onRetryConnect(code))
                .flatMap((code) -> self.onBindCode(code))
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((bindResult) -> self.onBindResult(bindResult),
                        (throwable) -> self.onBindError(throwable),
                        () -> onBindComplete());

    }

    /**
     * Sends qid, the home ssid and password, and startTime; the returned code selects the next
     * step in onBindCode.
     */
    private Integer bindWithNetwork(Network network, UserInfo userInfo) {
        return sendSetupPackets(network, userInfo.getQid(), ssid, password, startTime);
    }

    private static void logScanResult(ScanResult scanResult) {
        BindLogger.log("findSweeperAP -> scanResult=" + scanResult);
    }

    /**
     * Here ssid is the prefix to match, not a network name.
     */
    private static boolean matchesPrefix(String ssid, ScanResult result) {
        return result != null && result.SSID.startsWith(ssid);
    }

    private static int compareLevel(ScanResult ap1, ScanResult ap2) {
        // Orders by descending signal level, so -45 comes before -70.
        return ap2.level - ap1.level;
    }

    private static void logFilteredAp(ScanResult scanResult) {
        BindLogger.log("findSweeperAP -> filtered ap=[SSID=" + scanResult.SSID + ", level=" + scanResult.level + ")");
    }

    private boolean isProgressFinished(Long aLong) {
        return progress == 100;
    }

    /**
     * While started is true ticks are dropped, pausing progress during the tips dialog until
     * bindSweeper clears it.
     */
    private boolean shouldTick(Long aLong) {
        return !started;
    }

    private void advanceProgress(Long aLong) {
        // The post-increment passes the value before incrementing: with progress 5, updateProgress
        // gets 5 and progress becomes 6.
        updateProgress(progress++);
    }

    private boolean isProgressDone(Long aLong) {
        return progress == 100;
    }

    private void logProgress(Long aLong) {
        BindLogger.log("subscribe -> accept(aLong=" + aLong + ") mProgress=" + progress);
    }
    private static void logBindHead(Head<BindInfo> bindInfoHead) {
        BindLogger.log("queryBindResult -> bindInfoHead=" + bindInfoHead);
    }

    private static void logBindError(Throwable t) {
        BindLogger.log("queryBindResult -> throwable=" + t);
    }

    /**
     * Delays each completion signal by 2000 ms before repeatWhen resubscribes; it sets no limit of
     * its own.
     */
    private static ObservableSource withBindTimeout(Observable timer) {
        return timer.delay(2000L, TimeUnit.MILLISECONDS);
    }

    /**
     * The step code is kept next to the server fields, so onBindResult can fall back to step-code
     * messages when no bindInfo is usable.
     */
    private static ObservableSource<BindResult> buildBindResult(Integer code, Head<BindInfo> head) {
        return Observable.just(new BindResult(head.getData(), head.getErrno(), head.getErrmsg(), code));
    }
}
