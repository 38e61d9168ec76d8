/*
 * Runs a repeating Wi-Fi access point scan. startScan schedules a ScanTask on a main-looper
 * RepeatHandler with an interval of 40 s / 8 = 5000 ms and up to 8 retries. ScanTask.onStop may
 * ask WifiController to start a system scan, throttled by Android version, and reads the cached
 * results through WifiScanner; a broadcast receiver registered by each task also reads the cache
 * when results arrive. Cached lists come back through ScanResultCallback, which drops them once
 * scanning is false and otherwise queues them for the listener. The scanning flag and last trigger
 * time are static, so every instance shares them.
 */
package com.q360.lannonex.scan;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Looper;

import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.api.autoscan.RepeatHandler;
import com.q360.lannonex.api.autoscan.RetryRunnable;
import com.q360.lannonex.scan.listener.ScanListener;
import com.q360.lannonex.scan.wifi.WifiScanner;
import com.q360.voice.base.mvp.model.MvpModel;
import com.qihoo.local.utils.FastTimeUtils;

import java.util.List;

import events.MessageReceiver;
import lannonex.LannoNexLogger;
import app.services.ServiceHub;
import util2.NetworkUtils;

public class ScanController {

    /**
     * Volatile because deliverResults reads it on the WifiScanner background thread.
     */
    private static volatile boolean scanning = false;
    private WifiController wifiHelper;
    /**
     * Time of the last system scan request; 0 lets the next 30 s check pass at once.
     */
    private volatile  static long lastScanTime = 0  ;
    private WifiScanner wifiScanner;

    public ScanController() {
        initComponents();
    }

    private void initComponents() {
        this.wifiScanner = new WifiScanner();
        this.wifiHelper = WifiController.getInstance();
    }

    /**
     * Created on the main looper; it schedules the ScanTask and also queues result deliveries.
     */
    private RepeatHandler resultHandler = new RepeatHandler(Looper.getMainLooper());
    /** 结束AP扫描 */
    public void stopScan() {
        LannoNexLogger.errorWithTag("ScanDeviceTag","");
        // Cleared first so late cache reads are dropped in deliverResults.
        scanning = false;
        if (scanTask != null) {
            // Marks the task finished so the broadcast receiver stops fetching.
            scanTask.setFinished(true);
        }
        resultHandler.cancelAll();
        ServiceHub.configStore.unregister(6,
                resultReceiver);
    }
    /**
     * On a scan-result broadcast it reads the cache only while scanning and the task is not
     * finished, and only if the broadcast says results were updated or
     * FastTimeUtils.isFastTime(200L) is false. Any exception, for example a payload that is not an
     * Intent, is swallowed, and it always returns false.
     */
    MessageReceiver resultReceiver = new MessageReceiver(2){
        @Override
        public boolean handle(int what, Object payload) {
            try {
                Intent data = (Intent) payload;
                boolean result = data.getBooleanExtra("resultsUpdated", false);
                boolean taskCancel = (scanTask == null?false:scanTask.isFinished());
                boolean scaning =  isScanning();

                LannoNexLogger.infoWithTag("ScanDeviceTag","间隔时间超过了预设值 result Updated success:"+ result+" taskCancel:" +taskCancel+" scanning:"+scaning);
                if(scaning && !taskCancel && (result || !FastTimeUtils.isFastTime(200L))  ){
                    LannoNexLogger.infoWithTag("ScanDeviceTag","");
                    fetchSystemCache(scanTask.listener);
                }
            } catch (Exception e) {
            }
            return false;
        }
    };
    /**
     * Reads cached results asynchronously; nothing happens if either helper is missing.
     */
    private void fetchSystemCache(ScanListener<ScanResult> listener) {
        if (wifiScanner != null && wifiHelper != null) {
            wifiScanner.startScan(WifiController.wifiManager, new ScanResultCallback(listener));
        }
    }
    /** 开始AP扫描 */
    public void startScan(final ScanListener<ScanResult> listener) {
        // 40000 ms over 8 retries gives a 5000 ms interval in startScanTask.
        scheduleScan(40 * 1000L, 8, listener);
    }

    private void scheduleScan(final long interval, final int retryCount,
            final ScanListener<ScanResult> listener) {
        // The wrapper adds one last cache read before forwarding onScanFinished; the caller's
        // listener may be null.
        startScanTask(interval, retryCount, new ScanListener<ScanResult>() {
            @Override
            public void onScanResults(List<ScanResult> list) {
                if (listener != null) {
                    listener.onScanResults(list);
                }
            }

            @Override
            public void onScanFinished() {
                LannoNexLogger.infoWithTag("ScanDeviceTag" , "AP扫描结束了最后一次再获取系统缓存");
                fetchSystemCache(listener);
                if (listener != null) {
                    listener.onScanFinished();
                }
            }
        });
    }

    private ScanTask scanTask ;
    private void startScanTask(final long interval,final int retryCount,final ScanListener<ScanResult> listener) {
        LannoNexLogger.errorWithTag("ScanDeviceTag","");
        // Set before scheduling so results from the first cache read are not dropped.
        scanning = true;
        // Replaces any previous task; the receiver reads scanTask, so it follows this new one.
        scanTask = new ScanTask();
        scanTask.setListener(listener);
        scanTask.setMaxRetries(retryCount);
        // retryCount must be non-zero, otherwise this long division throws ArithmeticException.
        int intervalMillis = (int) (interval / retryCount);
        resultHandler.setIntervalMillis(intervalMillis);
        resultHandler.schedule(scanTask);
    }

    /**
     * Lets the next throttled onStop request a system scan as soon as its own first-round delay
     * has passed.
     */
    public static void resetLastScanTime() {
        lastScanTime = 0 ;
    }
    class ScanTask extends RetryRunnable {
        private ScanListener<ScanResult> listener;
        private long  lastCheckTime ;
        public ScanTask() {
            // re-register the receiver for scan-result broadcasts
            ServiceHub.configStore.unregister(6,
                    resultReceiver);
            ServiceHub.configStore.register(6,resultReceiver);
        }

        /**
         * Ends the scan: stops the controller, then reports onScanFinished once and clears the
         * listener so later calls cannot report it again.
         */
        @Override
        public void onStart() {
            ScanController.this.stopScan();
            if (listener != null) {
                listener.onScanFinished();
                listener = null;
            }
        }
        @Override
        public void onStop() {
            long now = System.currentTimeMillis();
            // Set on the first onStop only, so the frequency limit counts from this task's first
            // round.
            if(lastCheckTime == 0 ){
                lastCheckTime = System.currentTimeMillis();
            }
            if(NetworkUtils.isAndroid11OrAbove() ){
                // On Android 11 and above a request needs 30 s since the last one and 10 s since
                // this task's first round; with rounds 5 s apart and lastScanTime 0, t=0 and t=5 s
                // fail the 10 s test, t=10 s triggers, and the next trigger is at t=40 s.
                if(shouldTriggerScan(now,10000,30000)){
                    lastScanTime = now ;
                    LannoNexLogger.infoWithTag("ScanDeviceTag","间隔时间超过了预设值 11，发送扫描广播 scan:" +wifiHelper.startScan());
                }
                // The cache is read on each onStop whether or not a scan was requested.
                fetchSystemCache(listener);
            }else  if(NetworkUtils.isAndroid9OrAbove()){
                // Android 9 and 10 use a 5 s first-round delay with the same 30 s limit.
                if(shouldTriggerScan(now,5000,30000)){
                    lastScanTime = now ;
                    LannoNexLogger.infoWithTag("ScanDeviceTag","间隔时间超过了预设值 9-10，发送扫描广播 scan:" + wifiHelper.startScan());
                }
                fetchSystemCache(listener);
            }else{
                // Below Android 9 every call requests a system scan without throttling.
                LannoNexLogger.infoWithTag("ScanDeviceTag","小周期间隔AP扫描 8以下 scan:"+ wifiHelper.startScan());
                fetchSystemCache(listener);
            }
        }

        /**
         * Both must hold: timeLimit since the last request by any instance, and freqLimitTime
         * since this task's first onStop.
         */
        private boolean shouldTriggerScan(long now ,long freqLimitTime,long timeLimit){
            return (now - lastScanTime >= timeLimit)
                        &&  (now-lastCheckTime>= freqLimitTime) ;
        }
        public void setListener(ScanListener<ScanResult> listener) {
            this.listener = listener;
        }
    }

    /**
     * Delivers lists read by WifiScanner; failure does nothing.
     */
    class ScanResultCallback implements MvpModel.ResultCallback<List<ScanResult>> {
        private ScanListener<ScanResult> listener;

        public ScanResultCallback(ScanListener<ScanResult> listener) {
            this.listener = listener;
        }

        @Override
        public void success(final List<ScanResult> result) {
            deliverResults(result);
        }

        public void deliverResults(final List<ScanResult> results) {
            // Runs on the WifiScanner thread; lists arriving after stopScan are discarded.
            if(!scanning){
                LannoNexLogger.infoWithTag("ScanDeviceTag","");
                return;
            }
            // Queued on resultHandler, which runs on the main looper.
            resultHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onScanResults(results);
                    }
                }
            });
        }

        @Override
        public void failure(com.q360.voice.base.retrofit.api.Error error) {
        }
    }

    public boolean isScanning() {
        return scanning;
    }
}
