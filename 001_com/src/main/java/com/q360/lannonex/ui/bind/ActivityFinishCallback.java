/*
 * Step callback that hides the mode-switch controls and closes its host activity when the step
 * completes; config, scan and mode-index events are ignored.
 */
package com.q360.lannonex.ui.bind;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.R;

public class ActivityFinishCallback implements StepCallback {

    private FragmentActivity host;

    public ActivityFinishCallback(FragmentActivity host) {
        this.host = host;
    }

    @Override
    public void updateModeViews(View rootView) {
        // Both views are always hidden together here, whereas the reconnect callback can show
        // them.
        View replaceModeButton = rootView.findViewById(R.id.btn_replace_mode);
        View tempView = rootView.findViewById(R.id.temp_view);
        replaceModeButton.setVisibility(View.GONE);
        tempView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigLoaded(DeviceConfInfo2 deviceConf) {

    }

    @Override
    public void onDeviceScanned(ScanDeviceInfo scanDeviceInfo) {

    }

    @Override
    public void onStepDone(Object input) {
        // The step result is ignored; completing the step only finishes the host activity.
        host.finish();
    }

    @Override
    public void onModeIndexChanged(int modeIndex) {
    }
}
