/*
 * Declares the device-log workflow: lifecycle-bound observation of progress, connecting to a
 * scanned device, fetching its log, uploading a log file with retries, cancelling and teardown.
 */
package com.q360.lannonex.api.logic.accesspoint;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.io.File;

public interface DeviceLogFetcher extends ApCallback  {

     void removeObserver(LifecycleOwner owner);

     void observe(LifecycleOwner lifecycleOwner, Observer observer);

    void uploadLogFile(File logFile, int maxRetry);

    void cancel();

    void requestUpload();

    void connectScanDevice();

    void fetchDeviceLog();

    void destroy();
}
