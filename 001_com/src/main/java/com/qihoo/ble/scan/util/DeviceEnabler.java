/*
 * Checks whether Wi-Fi, location or Bluetooth is on and, if not, tries to turn it on, reporting
 * the outcome through a boolean callback that may be null. For Wi-Fi and location it opens the
 * system settings screen through a result helper, re-checks the state when that screen returns,
 * and reports false on error. Bluetooth is instead enabled directly on a background task.
 */
package com.qihoo.ble.scan.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import util2.FileUtils2;
import com.qihoo.permi.result.core.Result;
import com.qihoo.permi.result.core.ResultUtils;

import v4.ConfigManager;
import v4.PermissionRequester;

public class DeviceEnabler {

    /**
     * Reports true at once if Wi-Fi is already on. Otherwise it opens Wi-Fi settings and reports
     * whether Wi-Fi is on when that screen returns. A null callback is allowed.
     */
    public static void enableWifi(final Activity activity, Bundle params, final PermissionRequester.BooleanCallback callback){
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wm.isWifiEnabled()){
            if(null != callback) callback.onResult(true);
        }else{
            Intent intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
            // Optional extras ride along with the settings intent; null params just skip this.
            if(null!=params) intent.putExtras(params);
            ResultUtils.putRequestId(intent, "wifi");
            ResultUtils.startForResult(activity, intent, new ResultUtils.ResultListener2() {

                @Override
                public void onError(Throwable error) {
                    if(null != callback) callback.onResult(false);
                }

                @Override
                public void onResult(Result<?> result) {
                    // The result's contents are ignored; the state is re-read, so backing out
                    // without switching Wi-Fi on yields false.
                    if(null != callback) callback.onResult(wm.isWifiEnabled());
                }
            });
        }
    }

    /**
     * Same flow as enableWifi, but for location services, with no extra intent params.
     */
    public static void enableGps(final Activity activity, final PermissionRequester.BooleanCallback callback){
        if(FileUtils2.isLocationEnabled(activity)){
            if(null != callback) callback.onResult(true);
        }else{
            Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            ResultUtils.putRequestId(intent, "gps");
            ResultUtils.startForResult(activity, intent, new ResultUtils.ResultListener2() {

                @Override
                public void onError(Throwable error) {
                    if(null != callback) callback.onResult(false);
                }

                @Override
                public void onResult(Result<?> result) {
                    if(null != callback) callback.onResult(FileUtils2.isLocationEnabled(activity));
                }
            });
        }
    }

    /**
     * Reports true at once if the config manager says Bluetooth is on; otherwise asks the adapter
     * to enable it off the main thread.
     */
    public static void enableBluetooth(final Activity activity,final PermissionRequester.BooleanCallback callback){
        if(ConfigManager.getInstance().isBluetoothEnabled()){
            if(null != callback) callback.onResult(true);
        }else{
            AsyncTask task = new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] objects) {
                    BluetoothAdapter adapter = ConfigManager.getInstance().getBluetoothAdapter();
                    // With no adapter the task returns false without calling the callback, so the
                    // caller hears nothing.
                    if(adapter != null) {
                        boolean enable = adapter.enable();
                        // Runs on the background thread with enable()'s return, which signals that
                        // turning on has begun, not that Bluetooth is already on.
                        if(null != callback) callback.onResult(enable);
                        return enable;
                    }
                    return false;
                }
            };
            task.execute();
        }
    }
}
