/*
 * Callback contract for a binding step: config loaded, device scanned, mode index changed, view
 * refresh, and completion with a typed result.
 */
package com.q360.lannonex.ui.bind;

import android.view.View;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;

public interface StepCallback<T> {

    void onConfigLoaded(DeviceConfInfo2 deviceConf);


    void updateModeViews(View rootView);

    void onDeviceScanned(ScanDeviceInfo scanDeviceInfo);

    void onStepDone(T input);


    void onModeIndexChanged(int modeIndex);

}
