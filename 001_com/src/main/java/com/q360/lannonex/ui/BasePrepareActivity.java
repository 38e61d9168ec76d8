/*
 * Base screen for the preparation step of device setup. onCreate reads network-config parameters,
 * either from an H5 action's data or straight from the intent, and finishes when neither supplies
 * them. Otherwise it records the product key and mode and calls the subclass's startPrepare. The
 * activity observes a PrepareModel made in the constructor, and every value delivered to onChanged
 * ends the screen. ModelMsg values go to onModelMsg first, while errors are reported through the
 * user service and may show a toast. The model is released on destroy.
 */
package com.q360.lannonex.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.services.IUserService;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.logic.UserServiceImpl;
import com.q360.lannonex.api.model.PrepareModel;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.retrofit.api.Error;

import util2.NetworkUtils;

public abstract class BasePrepareActivity extends AppCompatActivity implements Observer {

    protected String productKey;
    protected SupportMode supportMode;
    protected PrepareModel prepareModel;
    protected H5ActionInfo actionInfo;
    private IUserService userService;
    protected NetConfParams netConfParams;

    /**
     * Both collaborators exist before onCreate, so subclasses can use prepareModel inside
     * startPrepare.
     */
    public BasePrepareActivity() {
        userService = new UserServiceImpl();
        prepareModel = new PrepareModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; only tablets get the orientation adjustment.
        if (NetworkUtils.isTablet()) {
            LannoNexUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // An H5 action takes precedence: when present, its data is cast to NetConfParams and the
        // separate extra is not read, so null data leads to finish below.
        actionInfo = (H5ActionInfo) getIntent().getSerializableExtra("extra_h5_action_info");
        if (actionInfo != null) {
            netConfParams = (NetConfParams) actionInfo.data;
        } else {
            netConfParams = (NetConfParams) getIntent().getSerializableExtra("extra_net_conf_params");
        }
        // Without parameters there is no product key to prepare for, so the screen closes and
        // startPrepare is not called.
        if (netConfParams == null) {
            finish();
            return;
        }
        productKey = netConfParams.getPk();
        supportMode = netConfParams.getMode();

        startPrepare();

    }

    /**
     * Every notification ends the screen: whatever its type, finish runs after handling, so a
     * subclass's onModelMsg gets one chance to act.
     */
    @Override
    public void onChanged(Object o) {
        if (o instanceof ModelMsg) {
            onModelMsg(o);
        } else if (o instanceof Error) {
            Error error = (Error) o;
            deviceConnectError(error.error, error.msg);
            // Only error code 1 also shows a toast, using the message mapped to code 10000; other
            // codes are reported silently.
            if (error.error == 1) {
                String message = FCConst.BindErrorMessages.getErrorMessage(getApplication(), 10000);
                ToastUtils.showText(getApplication(), message);
            }
        } else {
            // Any other payload counts as failure code -16, which is both reported and shown as a
            // toast with its mapped message.
            reportConnectError(-16);
            String message = FCConst.BindErrorMessages.getErrorMessage(getApplication(), -16);
            ToastUtils.showText(getApplication(), message);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prepareModel.release(BasePrepareActivity.this);
    }

    /**
     * Receives a ModelMsg from onChanged; the screen finishes as soon as this returns.
     */
    public abstract void onModelMsg(Object msg);

    /**
     * Called once from onCreate, after productKey, supportMode and netConfParams are set.
     */
    public abstract void startPrepare();

    /**
     * Looks up the localized message for the code, then forwards code and message to the user
     * service.
     */
    protected void reportConnectError(int error) {
        String msg = FCConst.BindErrorMessages.getErrorMessage(getApplication(), error);
        deviceConnectError(error, msg);
    }

    protected void deviceConnectError(int error, String msg) {
        userService.deviceConnectError(error, msg);
    }

}
