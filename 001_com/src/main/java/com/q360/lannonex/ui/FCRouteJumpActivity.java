/*
 * Routes a device binding flow to its next screen once preparation is done: startPrepare registers
 * with the prepare model and requests preparation, and the result arrives in onModelMsg as a
 * ModelMsg whose id picks the route. Ids 4, 5 and 6 go to openBluetoothDirect, gotoLanScanActivity
 * and openMobileNet. Other ids must first get a mode index other than -1 for supportMode; then 1
 * and 3 call openOdWifiWithConfig and 2 calls openSearchDevice. The model, params, mode and
 * product key come from BasePrepareActivity, and every route except the LAN scan finishes this
 * page after navigating.
 */
package com.q360.lannonex.ui;

import android.app.Activity;

import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.FCJumpCenter;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.model.ConfModeUtils;

public class FCRouteJumpActivity extends BasePrepareActivity {

    /**
     * Finishing after starting the next page takes this routing page off the back stack.
     */
    private void jumpToDevice(Activity activity, NetConfParams netConfParams, DeviceConfInfo2 deviceConfInfo2) {
        ActivityNavigator.openBluetoothDirect(activity, netConfParams, deviceConfInfo2);
        finish();
    }

    /**
     * Only the data type is checked; the next page gets the shared netConfParams, not the
     * DeviceConfInfo2.
     */
    private void handleDirectJump(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            ActivityNavigator.openMobileNet(this, netConfParams);
            finish();
        }
    }

    private void handleBleMsg(ModelMsg msg) {
        Object objectData = msg.data;
        if (objectData instanceof DeviceConfInfo2) {
            DeviceConfInfo2 confInfo = (DeviceConfInfo2) objectData;
            // The mode is written into the shared params before they are passed on.
            netConfParams.setMode(SupportMode.BLE);
            jumpToDevice(this, netConfParams, confInfo);
        }
    }

    private void handleTypeTwo(ModelMsg msg) {
        Object objectData = msg.data;
        if (objectData instanceof DeviceConfInfo2) {
            jumpWithInfo(this, (DeviceConfInfo2) objectData);
        }
    }

    private void handleTypeOne(ModelMsg msg) {
        Object objectData = msg.data;
        if (objectData instanceof DeviceConfInfo2) {
            jumpWithSupportMode(this, (DeviceConfInfo2) objectData);
        }
    }

    private void handleTypeThree(ModelMsg msg) {
        Object objectData = msg.data;
        if (objectData instanceof DeviceConfInfo2) {
            jumpWithConfig(this, (DeviceConfInfo2) objectData);
        }
    }

    @Override
    public void onModelMsg(Object msg) {
        // Messages that are not a ModelMsg, or whose data is not a DeviceConfInfo2, are ignored.
        if (msg instanceof ModelMsg) {
            ModelMsg modelData = (ModelMsg) msg;
            Object objectData = modelData.data;
            if (objectData instanceof DeviceConfInfo2) {
                int flag = modelData.id;
                // A set supportMode other than BLE reports error -17 and closes the page; a null
                // supportMode falls through to the BLE route.
                if (flag == 4) {
                    if (supportMode != null) {
                        if (supportMode!=SupportMode.BLE) {
                            deviceConnectError(-17, FCConst.BindErrorMessages.getErrorMessage(getApplication(), -17));
                            finish();
                            return;
                        }
                    }

                    handleBleMsg(modelData);
                } else if (flag == 5) {

                    // The only route that leaves this page open.
                    FCJumpCenter.gotoLanScanActivity(this, (DeviceConfInfo2) objectData);

                } else if (flag == 6) {

                    handleDirectJump(modelData);

                } else {
                    // A -1 index reports error -17 and closes the page before any route runs; ids
                    // other than 1, 2 and 3 that pass this check do nothing.
                    if (ConfModeUtils.findModeIndex((DeviceConfInfo2) objectData, supportMode) == -1) {
                        deviceConnectError(-17, FCConst.BindErrorMessages.getErrorMessage(getApplication(), -17));
                        finish();
                        return;
                    }
                    int typeId = modelData.id;
                    if (typeId == 1) {
                        handleTypeOne(modelData);
                    } else if (typeId == 2) {
                        handleTypeTwo(modelData);
                    } else if (typeId == 3) {
                        handleTypeThree(modelData);
                    }
                }
            }

        }

    }


    public void jumpWithConfig(Activity activity, DeviceConfInfo2 deviceConfInfo) {
        // The index is looked up again here and passed on, so it is the same value that passed the
        // -1 check in onModelMsg.
        ActivityNavigator.openOdWifiWithConfig(activity, deviceConfInfo, ConfModeUtils.findModeIndex(deviceConfInfo, supportMode), netConfParams.getActionMode());
        finish();
    }

    private void jumpWithInfo(Activity activity, DeviceConfInfo2 deviceConfInfo) {
        ActivityNavigator.openSearchDevice(activity, deviceConfInfo, netConfParams);
        finish();
    }

    public void jumpWithSupportMode(Activity activity, DeviceConfInfo2 deviceConfInfo) {
        ActivityNavigator.openOdWifiWithConfig(activity, deviceConfInfo, ConfModeUtils.findModeIndex(deviceConfInfo, supportMode), netConfParams.getActionMode());
        finish();
    }

    /**
     * Registers for results before requesting, so no prepare message is missed. If there is no H5
     * action info, the guide's action is sent as null.
     */
    @Override
    public void startPrepare() {
        prepareModel.register(FCRouteJumpActivity.this, this);
        prepareModel.requestPrepare(productKey, supportMode, actionInfo != null ? actionInfo.userSelConnectionMode : null);
    }
}
