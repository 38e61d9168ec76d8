/*
 * Step callback for reconnecting a device to the network. It keeps the loaded config and derives
 * the supported modes from it, tracks the selected mode index, and on completion turns the step
 * result into a launch of the network-config H5 page. onConfigLoaded has to run before
 * updateModeViews can change anything, because supportModes stays null until then.
 */
package com.q360.lannonex.ui.bind;

import android.app.Activity;
import android.view.View;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.model.ConfModeUtils;

public class ReconnectStepCallback implements StepCallback {

    private Activity activity;

    private int modeIndex;

    private SupportMode[] supportModes;
    private DeviceConfInfo2 deviceConf;

    private ScanDeviceInfo scanInfo;

    public ReconnectStepCallback(Activity activity) {
        this.activity = activity;
    }


    /**
     * The params must be non-null; product key, serial and mode are passed on with the
     * extra_again_connect_net tag.
     */
    public void connectNet(NetConfParams netParams) {
        String productKey = netParams.getPk();
        String signal = netParams.getSn();
        SupportMode mode = netParams.getMode();
        ActivityNavigator.startNetConfH5(activity, productKey, signal, mode, "extra_again_connect_net");
    }

    @Override
    public void updateModeViews(View rootView) {
        View replaceModeButton = rootView.findViewById(R.id.btn_replace_mode);
        View tempView = rootView.findViewById(R.id.temp_view);
        // Does nothing until modes are known or while the index is out of range. The switch button
        // shows only on the first mode when another mode exists: with modes [AP, BLE], index 0
        // shows it and index 1 hides it.
        if (supportModes != null && modeIndex < supportModes.length) {
            if (modeIndex == 0 && supportModes.length > 1) {
                replaceModeButton.setVisibility(View.VISIBLE);
                tempView.setVisibility(View.VISIBLE);
            } else {
                replaceModeButton.setVisibility(View.GONE);
                tempView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onConfigLoaded(DeviceConfInfo2 deviceConf) {
        this.deviceConf = deviceConf;
        supportModes = ConfModeUtils.parseSupportModes(deviceConf);
    }

    @Override
    public void onDeviceScanned(ScanDeviceInfo scanDeviceInfo) {
        this.scanInfo = scanDeviceInfo;
    }

    @Override
    public void onStepDone(Object result) {
        // The result must be a NetConfParams; any other type throws ClassCastException here.
        connectNet((NetConfParams) result);
    }

    @Override
    public void onModeIndexChanged(int modeIndex) {
        this.modeIndex = modeIndex;
    }
}
