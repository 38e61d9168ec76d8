package com.q360.lannonex.widget;

import android.view.View;
import android.view.ViewGroup;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;

/**
 * The default: no custom layer, so the H5 page shows alone.
 */
public class DefaultCustomLayerHelper implements CustomLayerHelper {
    @Override
    public void showLayer(ViewGroup layer, NetConfParams params, DeviceConfInfo2 info) {
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }
}
