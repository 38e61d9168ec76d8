/*
 * Contract for a view that reports upgrade progress. bindView attaches it to a layout, and
 * initStepList and setOtaInfo build its steps. The show methods and onStepFailed update those
 * steps, getCurrentStep reports the last step shown, and destroy ends its use.
 */
package com.q360.lannonex.api.logic.ota;

import android.content.Context;
import android.view.ViewGroup;

import com.q360.common.module.bind.step.StepState;
import com.q360.lannonex.api.bean.FCResOTAInfo;

public interface OtaProgressView {
    void bindView(Context context, ViewGroup view);

    void setOtaInfo(FCResOTAInfo otaInfo);

    void showScanState(StepState state);

    void showConnectState(StepState state);

    void showFileProgress(UpdateFileInfo fileInfo, int progress, StepState state);

    void showInstallState(UpdateFileInfo fileInfo, StepState state);

    int getCurrentStep();

    void onStepFailed(int stepId, StepState state);

    void initStepList();

    void destroy();

}
