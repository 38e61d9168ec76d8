package com.q360.lannonex.widget;

import android.view.ViewGroup;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;

/**
 * Fills the layer that the network-configuration H5 page keeps above the web content, once the
 * product's record is loaded.
 */
public interface CustomLayerHelper {
    void showLayer(ViewGroup layer, NetConfParams params, DeviceConfInfo2 info);
}
