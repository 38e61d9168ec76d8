/*
 * Looks up a device's configuration by product key and delivers the DeviceConfInfo2 result through
 * an IDataCallback.
 */
package com.q360.lannonex.api.interfaces;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.voice.base.iface.IDataCallback;

public interface IFCPresenter {
    void findConfInfoByPK(String productKey, IDataCallback<DeviceConfInfo2> dataCallback);
}
