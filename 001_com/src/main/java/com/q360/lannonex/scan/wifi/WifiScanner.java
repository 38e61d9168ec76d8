/*
 * Reads the Wi-Fi results the system already holds and hands them to a callback; it does not start
 * a new scan. The read runs on AsyncTask's serial executor, so success is called on a background
 * thread. Null arguments return silently.
 */
package com.q360.lannonex.scan.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.q360.voice.base.mvp.model.MvpModel;

import java.util.List;

import lannonex.LannoNexLogger;
import mvp.model.DefaultModel;

public class WifiScanner extends DefaultModel {

    public void startScan(final WifiManager wifiManager,
            final MvpModel.ResultCallback<List<ScanResult>> callback) {
        if (wifiManager == null || callback == null) {
            return;
        }
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                List<ScanResult> scanList = null;
                try {
                    scanList = wifiManager.getScanResults();
                } catch (Exception e) {
                    LannoNexLogger.errorWithTag("ScanDeviceTag","AP getScanResults err:"+e.getMessage());
                }
                // A failed or null read ends here without calling the callback, so callers get
                // neither success nor failure.
                if (scanList == null) {
                    return;
                }
                LannoNexLogger.infoWithTag("ScanDeviceTag", scanList.size() + "");
                callback.success(scanList);
            }
        });
    }
}
