/*
 * Adds scan callbacks from FcScanDeviceCallBack to view methods for progress display, for a
 * Bluetooth device paired with its fetched device code, and for bind errors.
 */
package com.q360.lannonex.mvp.view;

import android.bluetooth.BluetoothDevice;

import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.voice.base.retrofit.api.Error;

import view.BaseView;

public interface BleDirectView extends FcScanDeviceCallBack, BaseView {
    void hideProgress();

    void showProgress();

    void onBleDeviceCode(BluetoothDevice device, FCResDeviceCodeInfo deviceCodeInfo);

    void onBindError(Error err);
}
