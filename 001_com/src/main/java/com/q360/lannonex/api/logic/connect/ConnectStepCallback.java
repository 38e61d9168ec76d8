/*
 * Contract for the provisioning progress screen: attach to a view, receive each step's StepState,
 * then hide or tear down.
 */
package com.q360.lannonex.api.logic.connect;

import android.content.Context;
import android.view.View;

import com.q360.common.module.bind.step.StepState;

public interface ConnectStepCallback {
    void onViewCreated(Context context, View view);
    void onWifiStep(StepState visibility);
    void onChannelStep(StepState visibility);
    void onBindStep(StepState visibility);
    void onDeviceNetStep(StepState visibility);
    void onHidden();
    void destroy();
}
