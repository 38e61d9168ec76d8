/*
 * Declares six asynchronous server calls; each takes its inputs and a callback and returns
 * nothing, with the outcome arriving later through the callback. NetSdkFetchModel performs the
 * HTTP work and SdkFetchModelWrapper forwards to it.
 */
package com.q360.lannonex.api.model;

import androidx.annotation.Keep;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.lannonex.http.ConfigCallback;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;

import java.util.List;
import java.util.Map;

@Keep
public interface ISdkFetchModel {
    void iotCloudConfiguration(Map<String, String> headers, Map<String, Object> params, ConfigCallback configCallback);

    void passthroughToDevice(String pk, String deviceName, String passthrough, MvpModel.ResultCallback callback);

    void sdkGetFSCheckDeviceStatusInterval(String code, MvpModel.ResultCallback<FCDeviceConResInfo> callback);

    void sdkGetFSCode(MvpModel.ResultCallback<FCResDeviceCodeInfo> callback);

    /**
     * NetSdkFetchModel appends code unchanged after "?" on its configuration URL, so it is a query
     * string.
     */
    void sdkGetFSConfiguration(String code, MvpModel.ResultCallback<List<DeviceConfInfo2>> callback);

    void sdkGetFSTmpCode(String query, MvpModel.ResultCallback<FCResDeviceCodeInfo> callback);
}
