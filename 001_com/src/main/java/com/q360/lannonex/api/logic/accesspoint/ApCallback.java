/*
 * Callback contract through which access-point logic reports a ready activity, each scanned device
 * found, and status events.
 */
package com.q360.lannonex.api.logic.accesspoint;

import android.app.Activity;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import parser.ApEvent;

public interface ApCallback {
    void onActivityReady(Activity activity);

    void onDeviceFound(ScanDeviceInfo deviceInfo);

    void onStatus(ApEvent apEvent);
}
