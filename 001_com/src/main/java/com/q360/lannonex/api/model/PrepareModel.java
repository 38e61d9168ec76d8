package com.q360.lannonex.api.model;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.retrofit.api.Error;

/**
 * Loads a product's network-configuration record by product key and posts the outcome to its
 * observers: a ModelMsg carrying the DeviceConfInfo2, or the request's Error. For requestPrepare the
 * message id names the next page: 4 Bluetooth, 5 the wired LAN scan, 6 the mobile network page,
 * 1 the guide of the preselected mode, 2 the device search.
 */
public class PrepareModel extends MutableLiveData<Object> {

    private final FetchConInfoModelImpl fetcher = new FetchConInfoModelImpl();

    public void register(LifecycleOwner owner, Observer observer) {
        observe(owner, observer);
    }

    public void release(LifecycleOwner owner) {
        removeObservers(owner);
    }

    public void requestDeviceConf(String pk) {
        request(pk, null, false);
    }

    /**
     * action is the guide's action that led here (H5ActionInfo.userSelConnectionMode, such as
     * "action_connect_device"), not a connection method: the page follows the record's.
     */
    public void requestPrepare(String pk, SupportMode mode, String action) {
        request(pk, mode, true);
    }

    private void request(String pk, final SupportMode mode, final boolean route) {
        fetcher.findConfInfoByPK(pk, new IDataCallback<DeviceConfInfo2>() {
            @Override
            public void success(DeviceConfInfo2 info) {
                ModelMsg msg = ModelMsg.obtain();
                msg.data = info;
                if (route && info != null) {
                    msg.id = routeOf(info.getConnect_method(), mode);
                }
                postValue(msg);
            }

            @Override
            public void failure(Error error) {
                postValue(error);
            }
        });
    }

    static int routeOf(String method, SupportMode mode) {
        if (ConfModeUtils.isMobileNetwork(method)) {
            return 6;
        }
        if (TextUtils.equals(method, ConnectMode.Ethernet.getDesc())) {
            return 5;
        }
        if (ConfModeUtils.isBle(method) || mode == SupportMode.BLE) {
            return 4;
        }
        return mode != null ? 1 : 2;
    }
}
