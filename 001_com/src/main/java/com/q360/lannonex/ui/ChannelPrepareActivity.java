/*
 * Preparation screen that loads the product's device configuration and then opens the next setup
 * flow. Products whose connect method equals the WiFi_Ethernet description go to the product-key
 * channel handler, and all others go to the network-config handler. The product name is logged as
 * an analytics event. Because the base class finishes after each model message, this screen closes
 * right after the handler is opened.
 */
package com.q360.lannonex.ui;

import android.text.TextUtils;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.logic.NetConfChannelOpenHandler;
import com.q360.lannonex.api.logic.PkChannelOpenHandler;

import analytics.ScanTimer;

public class ChannelPrepareActivity extends BasePrepareActivity {


    @Override
    public void onModelMsg(Object msg) {
        // Data of any other type does nothing here, yet the base class still finishes the screen.
        ModelMsg modelMsg = (ModelMsg) msg;
        Object data = modelMsg.data;
        if (data instanceof DeviceConfInfo2) {
            DeviceConfInfo2 deviceInfo = (DeviceConfInfo2) data;
            // TextUtils.equals treats two nulls as equal and a null against text as unequal, so a
            // null connect method takes the network-config branch.
            if (TextUtils.equals(deviceInfo
                    .getConnect_method(), ConnectMode.WiFi_Ethernet
                                                     .getDesc())) {
                PkChannelOpenHandler channelOpenHandler = new PkChannelOpenHandler();
                channelOpenHandler.open(this, actionInfo);
            } else {
                NetConfChannelOpenHandler netConfChannelOpenHandler = new NetConfChannelOpenHandler();
                netConfChannelOpenHandler.open(this, actionInfo);
            }
            //记录product_name
            ScanTimer.logEventWithValue(getApplicationContext(), "product_name", "product_name", deviceInfo.getProduct_name());

        }
    }

    @Override
    public void startPrepare() {
        //获取产品信息
        prepareModel.register(this, this);
        // Registration comes first, so the model's reply to this request reaches onChanged.
        prepareModel.requestDeviceConf(productKey);
    }
}
