/*
 * Implements IFCPresenter by checking the callback and product key, then passing the lookup to the
 * FCNetFetchConfigure singleton, which resolves a DeviceConfInfo2 from cache or network.
 */
package com.q360.lannonex.api.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.lannonex.api.interfaces.IFCPresenter;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.voice.base.iface.IDataCallback;

import lannonex.LannoNexLogger;

@Keep
public class FetchConInfoModelImpl implements IFCPresenter {

    @Override
    public void findConfInfoByPK(String pk, IDataCallback<DeviceConfInfo2> callback) {
        // A null callback or empty pk only logs and returns, so no result is ever delivered.
        if (callback == null
                || TextUtils.isEmpty(pk)) {
            LannoNexLogger.error("<FetchConInfoModel> callback or model is null!");
            return;
        }

        FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCacheOrNet(pk, callback);
    }

}
