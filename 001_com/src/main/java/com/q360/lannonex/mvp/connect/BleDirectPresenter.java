package com.q360.lannonex.mvp.connect;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.lannonex.ble.BleScanController;
import com.q360.lannonex.mvp.view.BleDirectView;
import com.q360.lannonex.scan.callback.ScanCallback;
import com.q360.voice.base.mvp.model.MvpModel;
import com.qihoo.ble.scan.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

import presenter.BasePresenter;

/**
 * Bluetooth-direct pairing: searches for the product's robots over Bluetooth (a name that starts
 * with the product's scan prefix), lists them on the view, and fetches the device code for the one
 * the user picks, which the view then binds.
 */
public class BleDirectPresenter extends BasePresenter<BleDirectView> {

    private final BleScanController scanController = new BleScanController();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ScanDeviceInfo> found = new ArrayList<>();

    public void bindDevice(NetConfParams params) {
        found.clear();
        String pk = params != null ? params.getPk() : null;
        final DeviceConfInfo2 conf = TextUtils.isEmpty(pk) ? null
                : FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(pk);
        final String prefix = conf != null ? conf.getPrefix() : null;
        scanController.startScan(new ScanCallback() {
            @Override
            public void onDeviceFound(BleDevice bleDevice) {
                String name = bleDevice.getName();
                if (name == null || (!TextUtils.isEmpty(prefix) && !name.startsWith(prefix)) || isFound(bleDevice)) {
                    return;
                }
                ScanDeviceInfo info = new ScanDeviceInfo();
                info.setScanType(1);
                info.setBleDevice(bleDevice);
                info.setDeviceInfo(conf);
                info.setProductScanName(name);
                found.add(info);
                final List<ScanDeviceInfo> list = new ArrayList<>(found);
                onMain(() -> getView().onScanResultList(list));
            }

            @Override
            public void onScanStopped() {
                onMain(() -> getView().onScanFinish(0, ""));
            }

            @Override
            public void onScanFailed(int errorCode) {
                onMain(() -> getView().onScanFinish(errorCode, ""));
            }
        });
    }

    private boolean isFound(BleDevice bleDevice) {
        for (ScanDeviceInfo info : found) {
            if (TextUtils.equals(info.getBleDevice().getMac(), bleDevice.getMac())) {
                return true;
            }
        }
        return false;
    }

    public void stopScan() {
        scanController.stopScan();
    }

    public void connectDevice(final BluetoothDevice device) {
        FcCodeInfoCache.fetchCodeInfo(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo info) {
                onMain(() -> {
                    getView().hideProgress();
                    getView().onBleDeviceCode(device, info);
                });
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                onMain(() -> getView().onBindError(error));
            }
        });
    }

    private void onMain(final Runnable action) {
        mainHandler.post(() -> {
            if (!isViewGone()) {
                action.run();
            }
        });
    }
}
