/*
 * Drives binding of a cleaning robot through its own WiFi access point. The fragment scans for an
 * AP whose SSID starts with the robot prefix and joins the strongest one. When a network-state
 * broadcast reports that AP connected, it builds a bind code through sendSetupPackets, re-enables
 * the home network and polls the server until a bind result arrives. ScanResultReceiver drives
 * rescans and the AP join, and NetworkStateReceiver starts bindSweeper, with robotFound keeping it
 * from starting twice. A 3-second ticker advances the progress bar only while started is false.
 * Failures show dialogs or open the failure page, whose result returns through onActivityResult.
 */
package app.sweeper.bind;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import app.common.WifiHelper;
import app.settings.UserInfoManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.entity.BindInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.sweeper.DensityUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 扫地机绑定页面
 */
public class BindSweeperFragment extends DeviceBindingFragment {

    /**
     * 连接扫地机AP的超时
     */
    Disposable connectDisposable;

    /**
     * Pending bind pipeline; bindSweeper disposes any previous one before subscribing, so at most
     * one bind runs at a time.
     */
    Disposable bindDisposable;

    /**
     * The progress ticker created in onViewCreated; it is disposed when a bind result, a bind
     * error or the end of the AP search stops the wait.
     */
    private Disposable progressDisposable;

    /**
     * Request code for the failure page opened by showManualConnectDialog; onActivityResult
     * ignores results that carry any other code.
     */
    private final int requestCode = 1000;
    private WifiHelper wifiHelper;
    private ScanResultReceiver scanReceiver;
    private SwitchWifiTipsDialog switchWifiDialog;
    /**
     * Set when the network receiver sees the robot AP connected, so repeated CONNECTED broadcasts
     * start only one bind. applyBindCode clears it when the bind code is not a final stage, which
     * lets a later connection start binding again.
     */
    private boolean robotFound;
    NetworkStateReceiver networkStateReceiver = new NetworkStateReceiver();
    /**
     * Network id that was connected when the fragment was created, read in onCreate before any
     * switch to the robot AP; reconnectHomeWifi enables this id again.
     */
    private int homeWifiId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wifiHelper = new WifiHelper(getContext());
        scanReceiver = new ScanResultReceiver();
        wifiHelper.updateConnectionInfo();
        homeWifiId = wifiHelper.getConnectedNetworkId();
    }

    @Override
    public void onDestroyView() {
        if (!DensityUtil.isDebugBuild()) {
            // 调试模式下未注册扫描接收器
            getContext().unregisterReceiver(scanReceiver);
        }
        // The network receiver is registered in every build, so unlike the scan receiver it is
        // unregistered unconditionally.
        unregisterNetworkReceiver();
        super.onDestroyView();

    }

    /**
     * 发送配网信息并轮询绑定结果
     */
    private void bindSweeper() {
        BindLogger.log("bindSweeper()");
        // A bind is starting, so the 20-second manual-connect prompt armed in connectSweeperAp
        // must not fire.
        disposeConnect();
        // Clearing started lets the progress ticker advance again after a manual-connect prompt
        // paused it.
        started = false;
        if (switchWifiDialog != null && switchWifiDialog.isAdded()) {
            switchWifiDialog.dismissAllowingStateLoss();
            switchWifiDialog = null;
        }
        // Drops a previous pipeline so a second trigger restarts the bind instead of running two
        // in parallel.
        disposeBind();
        // 直接开始进行配网
        bindDisposable = Observable.just(UserInfoManager.getInstance(getContext()).getUserInfo())
                .delay(2, TimeUnit.SECONDS)
                .map(userInfo -> {
                    // Runs after the 2-second delay and off the main thread, so sendSetupPackets
                    // and the blocking reconnectHomeWifi in the next step do not hold up the UI.
                    // The user info was read once, when bindSweeper was called.
                    return buildBindCode(userInfo);
                })
                .doOnNext(bindCode -> onBindRetry(bindCode))
                .flatMap(bindCode -> applyBindCode(bindCode))
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bindResult -> onBindResult(bindResult),
                        throwable -> onBindError(throwable),
                        () -> onBindComplete()
                );
    }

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

    private void disposeConnect() {
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            connectDisposable.dispose();
        }
    }

    /**
     * If the found SSID equals the inherited ssid field, binding starts at once. Otherwise an
     * open-network config is added and enabled, and a 20-second timer is armed that prompts for a
     * manual connection unless bindSweeper cancels it first.
     */
    private void connectSweeperAp(String ssid) {
        BindLogger.log("connectSweeperAP(SSID=" + ssid + ")");
        if (TextUtils.equals(ssid, this.ssid)) {
            BindLogger.log("连接WiFi " + ssid);
            bindSweeper();
        } else {
            // An empty password is passed with up to 5 attempts; -1 means no config could be
            // added, which leads straight to the manual prompt.
            int wifiId = wifiHelper.addWifiConfigWithRetry(ssid, "", 5);
            BindLogger.log("wifiId=" + wifiId);
            if (wifiId != -1) {
                // 连接扫地机的AP
                boolean success = wifiHelper.enableNetwork(wifiId);
                if (success) {
                    BindLogger.log("连接WiFi " + ssid + " 成功");
                    // 20秒后提示用户手动连接
                    connectDisposable = Observable.timer(20, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                            .forEach(aLong -> {
                                // Fires once, 20 s after the AP was enabled, on the main thread;
                                // disposeConnect in bindSweeper or destroying the view cancels it.
                                onConnectTimeout(aLong);
                            });
                } else {
                    BindLogger.log("连接WiFi " + ssid + " 失败");
                    // 重连
                    wifiHelper.reconnect();
                    BindLogger.log("提示用户手动连接");
                    showManualConnectDialog();
                }
            } else {
                BindLogger.log("提示用户手动连接");
                showManualConnectDialog();
            }
        }
    }

    /**
     * Returns the SSID of the strongest scanned AP whose name starts with prefix, or an empty
     * string when the scan results are null or none match. blockingFirst(null) turns an empty
     * stream into null instead of throwing.
     */
    private String findSweeperAp(String prefix) {
        BindLogger.log("findSweeperAP(prefix=" + prefix + ")");
        String ssid = "";
        List<ScanResult> scanResults = wifiHelper.getScanResults();
        if (scanResults != null) {
            ScanResult result = Observable.fromIterable(scanResults)
                    .doOnNext(scanResult -> logScanResult(scanResult))
                    .filter(scanResult -> matchesPrefix(prefix, scanResult))
                    // 按信号强度从强到弱排列
                    .sorted((scanResult1, scanResult2) -> compareSignal(scanResult1, scanResult2))
                    .doOnNext(scanResult -> logFilteredAp(scanResult))
                    .blockingFirst(null);
            if (result != null) {
                ssid = result.SSID;
            }
        }
        return ssid;
    }


    /**
     * Setting started pauses the progress ticker while the user deals with the failure page. The
     * title, desc and buttonText keys are the ones DeviceBindingFailedFragment reads; because desc
     * is non-empty, that page shows this text instead of its reason list.
     */
    private void showManualConnectDialog() {
        started = true;
        Bundle args = new Bundle();
        args.putString("title", getStringSafe(R.string.auto_connect_faild));
        args.putString("desc", getStringSafe(R.string.connect_ap_manually_tips));
        args.putString("buttonText", getStringSafe(R.string.connect_manually));
        FragmentsActivity.startFragmentForResultFromFragment(this,
                "device_binding_failed", args, requestCode);
    }

    /**
     * For a final-stage code it polls the server and maps the successful response to a BindResult.
     * Otherwise it emits at once a BindResult with no bind info, errno 0 and the code, which
     * onBindResult reports through its code branch: -1, 3 or a generic retry.
     */
    private ObservableSource<BindResult> applyBindCode(Integer bindCode) {
        BindLogger.log("apply(code=" + bindCode + ")");
        if (isFinalStage(bindCode)) {
            return queryBindResult()
                    .flatMap(
                            head -> toBindResult(bindCode, head)
                    );
        } else {
            // Clearing robotFound lets the next CONNECTED broadcast for the robot AP run
            // bindSweeper again.
            robotFound = false;
            return Observable.just(new BindResult(null, 0,"", bindCode));
        }
    }

    private void onBindResult(BindResult bindResult) {
        BindLogger.log("accept(bindInfo=" + bindResult + ")");
        disposeProgress();
        int errno = bindResult.errno;
        // Errno 239 is tested before the bind info, so it shows the activation dialog even when
        // data is present, using the server message when one is given.
        if (errno == 239) { // 判断是否需要激活
            if (!TextUtils.isEmpty(bindResult.errMsg)) {
                showDialog(String.valueOf(bindResult.errMsg),
                        getStringSafe(R.string.device_bind_failed_activation), dialogCallback);
            } else {
                showDialog(getStringSafe(R.string.sweeper_bind_failed_reason_china_only),
                        getStringSafe(R.string.device_bind_failed_activation), dialogCallback);
            }
        } else if (bindResult.bindInfo != null && (errno == 0 || errno == 203)) {
            BindInfo bindInfo = bindResult.bindInfo;
            // With both image URL and nick name empty the bind counts as new and opens the success
            // page, for example errno 203 with empty fields. If either field is present, the
            // already-bound message is shown instead.
            if (TextUtils.isEmpty(bindInfo.getImageUrl()) && TextUtils.isEmpty(bindInfo.getNickName())) {
                Bundle args = new Bundle();
                args.putString("sn", bindInfo.getSn());
                args.putString("hardware", bindInfo.getHardware());
                FragmentsActivity.startFragment2(getContext(), "device_binding_success", args);
                // 先保存日志文件
                saveLogFile(true);

                // 关闭当前页面
                finishActivity();
            } else {
                showDialog("        " +
                                "该设备已被其他用户绑定，请先解绑该设备，然后再试。",
                        "", dialogCallback);
            }
        } else {  // 异常错误
            // Reached when bind info is null or errno is neither 239, 0 nor 203; code is the bind
            // code produced by buildBindCode.
            if (bindResult.code == -1) {
                // 密码包含逗号
                showDialogByRes(R.string.sweeper_bind_pwd_include_comma, R.string.sweeper_reconnect,
                        dialogCallback);
            } else if (bindResult.code == 3) {
                // 家庭WiFi密码错误
                showDialog("输入的家庭WIFI密码错误, 请重新绑定",
                        getStringSafe(R.string.sweeper_reconnect), dialogCallback);
            } else {
                showDialog(null, getStringSafe(R.string.sweeper_bind_retry), dialogCallback);
            }
        }
    }

    /**
     * Only errors that reach the subscriber get here, that is after the query's retryWhen policy
     * has stopped resubscribing.
     */
    private void onBindError(Throwable throwable) {
        BindLogger.log("accept(throwable=" + throwable + ")");
        disposeProgress();
        showDialog(null, getStringSafe(R.string.sweeper_bind_retry), dialogCallback);
    }

    private void onConnectTimeout(Long aLong) {
        BindLogger.log("提示用户手动连接:aLong=" + aLong);
        showManualConnectDialog();
    }

    /**
     * Calls the bind API with startTime and the user's qid. retryWhen resubscribes on errors
     * according to applyBindTimeout, and repeatWhen resubscribes 2 s after each completed call, so
     * polling continues until takeUntil sees a successful head. takeUntil passes that head on and
     * completes, and filter drops every unsuccessful head, so downstream gets at most one item.
     */
    private Observable<Head<BindInfo>> queryBindResult() {
        UserInfo userInfo = UserInfoManager.getInstance(getContext()).getUserInfo();
        return CleanClient.getCleanApi()
                .bind(
                        String.valueOf(startTime),
                        userInfo.getQid()
                )
                .doOnNext(bindInfoHead -> logBindInfoHead(bindInfoHead))
                .doOnError(throwable -> logBindError(throwable))
                .retryWhen(n -> applyBindTimeout(n))
                .repeatWhen(n -> applyQueryTimeout(n))
                .takeUntil(
                        this::isSuccessfulResult
                )
                .filter(
                        bindInfoHead -> isSuccessfulResult(bindInfoHead)
                );
    }

    /**
     * Blocks the calling thread with up to 5 enableNetwork attempts, sleeping 1 s after each
     * failure. Example: two failures and then a success leave count at 3 and log success. Five
     * failures leave 0 after about 5 s and fall back to reconnect(). An interrupt ends the loop
     * without that fallback.
     */
    private void reconnectHomeWifi() {
        BindLogger.log("reConnectHomeWifi()");
        try {
            final int MAX_RECONNECT_COUNT = 5;
            int count = MAX_RECONNECT_COUNT;
            while (count > 0) {
                // 重连
                if (wifiHelper.enableNetwork(homeWifiId)) {
                    break;
                }
                count--;
                BindLogger.log("[" + count + "] 重新连接WiFi " + homeWifiId);
                Thread.sleep(1000);
            }
            if (count == 0) {
                BindLogger.log("连接WiFi " + homeWifiId + " 失败");
                wifiHelper.reconnect();
            } else {
                BindLogger.log("连接WiFi " + homeWifiId + " 成功");
            }
        } catch (InterruptedException e) {
            BindLogger.log("reConnectHomeWifi exception: " + e.getMessage());
        }
    }

    private static void onBindComplete() {
        BindLogger.log("bind complete!");
    }

    /**
     * Delays each completion signal by 2 s, so repeatWhen in queryBindResult calls the server
     * again every 2 s plus the call time.
     */
    private static ObservableSource applyQueryTimeout(Observable n) {
        return n.delay(2000, TimeUnit.MILLISECONDS);
    }

    private static void logBindError(Throwable throwable) {
        BindLogger.log("queryBindResult -> throwable=" + throwable);
    }

    private static void logBindInfoHead(Head bindInfoHead) {
        BindLogger.log("queryBindResult -> bindInfoHead=" + bindInfoHead);
    }

    /**
     * Passes null, the user's qid, the inherited ssid, password and startTime to sendSetupPackets;
     * the returned code decides in applyBindCode whether the server is polled.
     */
    private Integer buildBindCode(UserInfo userInfo) {
        return sendSetupPackets(null, userInfo.getQid(), ssid, password, startTime);
    }

    /**
     * Runs for each bind code before applyBindCode, so the home WiFi is re-enabled before the
     * server is polled.
     */
    private void onBindRetry(Integer aLong) {
        // 重新连接回 WiFi
        reconnectHomeWifi();
    }

    /**
     * Copies data, errno and errmsg from the response head next to the bind code; the cast expects
     * the head data to be a BindInfo.
     */
    private static ObservableSource<BindResult> toBindResult(Integer bindCode, Head bindInfoHead) {
        return Observable.just(new BindResult(
                (BindInfo) bindInfoHead.getData(),
                bindInfoHead.getErrno(),
                bindInfoHead.getErrmsg(),
                bindCode
        ));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWifi();
        registerNetworkReceivers();
        // Debug builds run no scan. started is set so the ticker stays paused, and the user is
        // asked to switch WiFi by hand.
        if (DensityUtil.isDebugBuild()) {
            started = true;
            // 调试模式下直接提示切换WiFi
            switchWifiDialog = new SwitchWifiTipsDialog();
            getChildFragmentManager().beginTransaction().add(switchWifiDialog,
                    "dialog_switch_wifi_tips").commit();
        } else {
            // From Android 13 the flagged overload is used to register the receiver as not
            // exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(scanReceiver,
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(scanReceiver,
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            }
            scanReceiver.startScan();
        }
        // Ticks every 3 s starting at once. While started is false, each tick adds one to
        // progress. takeUntil ends the ticker once a tick sees progress at 100. Ticks that arrive
        // while started is true are skipped but not lost to the interval.
        progressDisposable = Observable.interval(0, 3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .takeUntil(this::isProgressFinished)
                .filter(aLong -> shouldContinueProgress(aLong))
                .doOnNext(aLong -> advanceProgress(aLong))
                .filter(aLong -> isProgressFull(aLong))
                .forEach(aLong -> logProgress(aLong));
    }

    private boolean isProgressFull(Long aLong) {
        return progress == 100;
    }

    private void logProgress(Long aLong) {
        BindLogger.log("subscribe -> accept(aLong=" + aLong + ") mProgress=" + progress);
    }

    private void advanceProgress(Long aLong) {
        updateProgress(progress++);
    }

    private boolean shouldContinueProgress(Long aLong) {
        return !started;
    }

    private boolean isProgressFinished(Long aLong) {
        return progress == 100;
    }

    private void initWifi() {
        wifiHelper.enableWifi();
    }

    /**
     * Registers five WiFi and connectivity actions; NetworkStateReceiver acts only on
     * NETWORK_STATE_CHANGED_ACTION.
     */
    private void registerNetworkReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(networkStateReceiver, intentFilter,
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(networkStateReceiver, intentFilter);
        }
    }

    /**
     * RESULT_OK comes from the failure page's main button and shows the switch-WiFi tips; a later
     * connection to the robot AP is then picked up by NetworkStateReceiver. Any other result,
     * including backing out, closes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                switchWifiDialog = new SwitchWifiTipsDialog();
                getChildFragmentManager().beginTransaction().add(switchWifiDialog,
                        "dialog_switch_wifi_tips").commit();
            } else {
                // 取消操作，关闭当前界面
                finishActivity();
            }
        }
    }

    private static void logScanResult(ScanResult scanResult) {
        BindLogger.log("findSweeperAP -> scanResult=" + scanResult);
    }

    /**
     * Sorts by level from strongest to weakest: for -40 and -70 dBm it returns -70 - (-40) = -30,
     * so the -40 AP comes first.
     */
    private static int compareSignal(ScanResult scanResult1, ScanResult scanResult2) {
        return scanResult2.level - scanResult1.level;
    }

    private static void logFilteredAp(ScanResult scanResult) {
        BindLogger.log("findSweeperAP -> filtered ap=[SSID=" + scanResult.SSID + ", level" +
                "=" + scanResult.level + ")");
    }

    /**
     * Null results are dropped, as is any SSID not starting with prefix.
     */
    private static boolean matchesPrefix(String prefix, ScanResult scanResult) {
        return scanResult != null && scanResult.SSID.startsWith(prefix);
    }

    /**
     * Handles scan-result broadcasts. Once an AP has been chosen or the search has given up, found
     * makes it ignore every later broadcast. Its startTime marks the scan window and is separate
     * from the fragment's startTime used by the bind calls.
     */
    class ScanResultReceiver extends BroadcastReceiver {
        private int scanCount;
        private long startTime;
        private Disposable scanDisposable;
        private boolean found;

        ScanResultReceiver() {
            scanCount = 0;
            startTime = 0L;
            found = false;
        }

        private void cancelScanTimer() {
            if (scanDisposable != null && !scanDisposable.isDisposed()) {
                scanDisposable.dispose();
            }
        }

        /**
         * Resets the count and the 30-second window before the first scan.
         */
        public void startScan() {
            scanCount = 0;
            startTime = SystemClock.elapsedRealtime();
            wifiHelper.startScan();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BindLogger.log("onReceive(c=" + context + ", intent=" + intent + ")");
            if (found) {
                return;
            }
            if (TextUtils.equals(intent.getAction(),
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                final String prefix = "360AI-CleanRobot-";
                String wifiName = findSweeperAp(prefix);
                BindLogger.log("mScanCount=" + scanCount + ", wifiName=" + wifiName);
                if (!TextUtils.isEmpty(wifiName)) {
                    found = true;
                    connectSweeperAp(wifiName);
                } else {
                    after(context);
                }
            }
        }

        /**
         * Rescans after 1 s while fewer than 10 scans were counted or less than 30 s has passed,
         * and gives up only when both limits are reached. Example: a 10th empty result at 12 s
         * still rescans, while an empty result at 31 s gives up. cancelScanTimer keeps at most one
         * rescan pending.
         */
        private void after(Context context) {
            scanCount++;
            if (scanCount < 10 || (SystemClock.elapsedRealtime() - startTime) < 30000) {
                // 1秒后重新扫描
                cancelScanTimer();
                scanDisposable = Observable.just(wifiHelper)
                        .delay(1000, TimeUnit.MILLISECONDS)
                        .forEach(new Consumer<WifiHelper>() {
                            @Override
                            public void accept(WifiHelper wifiUtils) {
                                BindLogger.log("wifiUtils.startScan()");
                                wifiUtils.startScan();
                            }
                        });
            } else {
                // Setting found stops later scan broadcasts from restarting the search after the
                // not-found dialog.
                found = true;
                disposeProgress();
                showDialogByRes(R.string.sweeper_bind_not_find_ap, R.string.sweeper_bind_retry, dialogCallback);
            }
        }
    }

    /**
     * Starts bindSweeper the first time a CONNECTED network state reports an SSID containing the
     * robot prefix. WifiInfo comes from the intent extra, falling back to WifiManager when the
     * extra is missing. contains is used because getSSID usually wraps the name in double quotes.
     */
    class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.equals(action, WifiManager.WIFI_STATE_CHANGED_ACTION)
                    && TextUtils.equals(action, WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                Parcelable extra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                BindLogger.log("parcelableExtra=" + extra);
                if (extra != null) {
                    NetworkInfo networkInfo = (NetworkInfo) extra;
                    NetworkInfo.State state = networkInfo.getState();
                    if (state != NetworkInfo.State.DISCONNECTED && state == NetworkInfo.State.CONNECTED) {
                        WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                        BindLogger.log("wifiInfo=" + wifiInfo);
                        if (wifiInfo == null) {
                            wifiInfo = wifiHelper.getWifiManager().getConnectionInfo();
                            BindLogger.log("wifiInfo=" + wifiInfo);
                        }
                        // 已连接到扫地机的AP时开始绑定
                        if (!robotFound && wifiInfo != null
                                && wifiInfo.getSSID().contains("360AI-CleanRobot-")) {
                            robotFound = true;
                            bindSweeper();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pairs with registerNetworkReceivers in onViewCreated and is called from onDestroyView.
     */
    private void unregisterNetworkReceiver() {
        getContext().unregisterReceiver(networkStateReceiver);
    }
}
