/*
 * Runs one BLE scan at a time through the PermissionRequester singleton and turns its callbacks
 * into lannonex ScanCallback events. startScan stops any scan already running and clears pending
 * handler work. It then wraps the listener in a fresh BleScanCallback and either starts at once or
 * polls every 3 s until Bluetooth is on. On both paths a timeout ends the scan 35 s after
 * startScan. All timed work shares one main-looper Handler, so clearing it drops the poll and the
 * timeout together.
 */
package com.q360.lannonex.ble;

import android.os.Handler;
import android.os.Looper;

import ble.scan.callback.ScanCallback;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.scanner.ScanResult;
import com.qihoo.ble.scan.util.BleLogger;

import java.util.List;

import lannonex.LannoNexLogger;

import v4.ConfigManager;
import v4.PermissionRequester;

public class BleScanController{
    private BleScanCallback scanCallback ;
    /**
     * Bound to the main looper, so the Bluetooth poll and the timeout run on the main thread.
     */
    private Handler handler ;


    public BleScanController(){
        handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Adapts the library callback to the lannonex listener; the listener may be null, and each
     * forward checks for that.
     */
    class BleScanCallback extends ScanCallback{
        com.q360.lannonex.scan.callback.ScanCallback listener ;
        BleScanCallback(com.q360.lannonex.scan.callback.ScanCallback listener){
            this.listener = listener;
        }

        @Override
        public void onScanResult(int callbackType,  ScanResult result) {
            super.onScanResult(callbackType,result);
            BleDevice bleDevice = new BleDevice(result.getDevice(), result.getName(), result.getRssi(), result.getScanRecord());
            if(listener != null){
                listener.onDeviceFound(bleDevice);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            BleLogger.logError(errorCode +"");
            if(listener != null){
                listener.onScanFailed(errorCode);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results reach only the superclass; nothing is forwarded to the listener.
            super.onBatchScanResults(results);
        }

    }

    /**
     * Locks the same monitor as the synchronized methods, so it cannot interleave with a startScan
     * or stopScan in progress.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (BleScanController.this) {
                BleScanController.this.stopScan();
                if (scanCallback != null && scanCallback.listener != null) {
                    scanCallback.listener.onScanStopped();
                }
            }
        }
    };




    public synchronized void stopScan() {
        LannoNexLogger.errorWithTag("ScanDeviceTag","");
        if (scanCallback != null) {
            PermissionRequester.getInstance().stopScan(scanCallback);
        }
        // Also drops any still-pending Bluetooth poll, not only the timeout.
        this.cancelTimeouts();
    }

    public synchronized void startScan(com.q360.lannonex.scan.callback.ScanCallback listener) {
        LannoNexLogger.error("innerStartScan scanCompat");
        // The old callback must be passed, since the running scan was registered with that object;
        // this happens before scanCallback is replaced below.
        if(PermissionRequester.getInstance().isScanning()){
            PermissionRequester.getInstance().stopScan(scanCallback);
        }
        // Drops the previous scan's timeout and poll so they cannot stop or restart the new scan.
        this.cancelTimeouts();
        scanCallback = new BleScanCallback(listener);

        if (!ConfigManager.getInstance().isBluetoothEnabled()) {
            LannoNexLogger.infoWithTag("ScanDeviceTag","蓝牙为开启，开始循环等待开启");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(ConfigManager.getInstance().isBluetoothEnabled()){
                        BleLogger.logError("");
                        if(scanCallback != null){
                            PermissionRequester.getInstance().startScan(scanCallback);
                        }

                    }else {
                        if(scanCallback != null){
                            LannoNexLogger.infoWithTag("ScanDeviceTag","蓝牙未开启，循环等待蓝牙开启");
                            // Reposts itself, so the check repeats every 3000 ms until Bluetooth
                            // is enabled or the handler is cleared by stopScan or a later
                            // startScan.
                            handler.postDelayed(this, 3000);
                        }
                    }
                }
            }, 3000);
        } else {
            LannoNexLogger.errorWithTag("ScanDeviceTag","");
            if(scanCallback != null){
                PermissionRequester.getInstance().startScan(scanCallback);
            }
        }
        // Posted on both paths, so the 35 s budget counts from this call, including time spent
        // waiting for Bluetooth; e.g. if Bluetooth turns on after 9 s, about 26 s of scanning
        // remain.
        handler.postDelayed(timeoutRunnable, 35000);

    }

    private void cancelTimeouts() {
        // Passing null removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }





    /**
     * Reads the shared PermissionRequester state rather than any field of this controller.
     */
    public synchronized boolean isScanning() {
        return PermissionRequester.getInstance().isScanning();
    }


}
