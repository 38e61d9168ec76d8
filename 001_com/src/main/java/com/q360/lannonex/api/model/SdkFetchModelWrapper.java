/*
 * Offers the same six ISdkFetchModel calls by delegating to one NetSdkFetchModel held in impl,
 * which is created with each wrapper. Every method except iotCloudConfiguration gives impl a new
 * callback. That callback forwards success and failure to the caller's callback only when it is
 * non-null, so a null callback is tolerated. newInstance returns a fresh wrapper, and so a fresh
 * impl, on each call; nothing is shared between wrappers.
 */
package com.q360.lannonex.api.model;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.lannonex.http.ConfigCallback;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import java.util.List;
import java.util.Map;

public class SdkFetchModelWrapper implements ISdkFetchModel {

    /**
     * Package-private and created per wrapper; all six methods go through this one instance.
     */
    NetSdkFetchModel impl = new NetSdkFetchModel();

    public static SdkFetchModelWrapper newInstance() {
        return new SdkFetchModelWrapper();
    }

    @Override
    public void iotCloudConfiguration(Map<String, String> headers, Map<String, Object> params, ConfigCallback configCallback) {
        // The caller's ConfigCallback is passed straight through, since NetSdkFetchModel already
        // checks it for null.
        impl.iotCloudConfiguration(headers, params, configCallback);
    }

    @Override
    public void passthroughToDevice(String pk, String productKey, String passthrough, final MvpModel.ResultCallback callback) {
        // The relay is typed Integer because NetSdkFetchModel delivers the boxed result code as
        // the success value; the caller's raw callback receives it unchecked.
        impl.passthroughToDevice(pk, productKey, passthrough, new MvpModel.ResultCallback<Integer>() {
            @Override
            public void success(Integer integer) {
                if (callback != null) {
                    callback.success(integer);
                }
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    @Override
    public void sdkGetFSCheckDeviceStatusInterval(String code, final MvpModel.ResultCallback<FCDeviceConResInfo> callback) {
        // A pure relay: the FCDeviceConResInfo arrives as NetSdkFetchModel built it and is passed
        // on unchanged.
        impl.sdkGetFSCheckDeviceStatusInterval(code, new MvpModel.ResultCallback<FCDeviceConResInfo>() {
            @Override
            public void success(FCDeviceConResInfo fcResCheckDeviceStatusInfo) {
                if (callback != null) {
                    callback.success(fcResCheckDeviceStatusInfo);
                }
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    @Override
    public void sdkGetFSCode(final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        // code is requested with no caller input; the relay only shields the caller from a null
        // callback.
        impl.sdkGetFSCode(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo fcResDeviceCodeInfo) {
                if (callback != null) {
                    callback.success(fcResDeviceCodeInfo);
                }
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    @Override
    public void sdkGetFSConfiguration(String code, final MvpModel.ResultCallback callback) {
        // The caller's callback is raw while the relay is typed List<DeviceConfInfo2>, so the list
        // reaches the caller without a type check; code is used as the query string of the GET.
        impl.sdkGetFSConfiguration(code, new MvpModel.ResultCallback<List<DeviceConfInfo2>>() {
            @Override
            public void success(List<DeviceConfInfo2> fcResDeviceConfInfoList) {
                if (callback != null) {
                    callback.success(fcResDeviceConfInfoList);
                }
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }

    @Override
    public void sdkGetFSTmpCode(String query, final MvpModel.ResultCallback<FCResDeviceCodeInfo> callback) {
        // query becomes the content form field of the POST in NetSdkFetchModel.
        impl.sdkGetFSTmpCode(query, new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo fcResDeviceCodeInfo) {
                if (callback != null) {
                    callback.success(fcResDeviceCodeInfo);
                }
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }
        });
    }
}
