/*
 * Implements DeviceService by forwarding each call to a module collaborator. init records the app
 * name, region and platform as analytics events. requestToken, connectDevice and sendCommand adapt
 * an MvpModel.ResultCallback into the caller's ITaskCallback, passing success and failure through
 * only when the callback is non-null. Lookups read singletons or static SDK configuration.
 * Bind-page and connection events go to one UserServiceImpl created in the constructor.
 */
package com.q360.lannonex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.q360.common.module.api.ITaskCallback;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IUserService;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.QFCConfig;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.UserServiceImpl;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.model.SdkFetchModelWrapper;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import analytics.ScanTimer;

import connect.config.AppHolder;

import lannonex.LannoNexLogger;

import app.services.DeviceService;

import app.util2.StringUtils;

import util2.FileUtils2;

public class ModuleFConnectProvider implements DeviceService {

    /**
     * Created once per provider; every bind-page and connection event is handed to it.
     */
    private IUserService userService;

    public ModuleFConnectProvider() {
        userService = new UserServiceImpl();
    }

    @Override
    public void init(Context context, Object param) {
        Log.d("ModuleProvider","ModuleFConnectProvider init");
        // A non-null param of another type fails here with ClassCastException, and a null param
        // fails when getAppName is called.
        initAppConfig(context,(QFCConfig)param);
    }

    private static void initAppConfig(Context context,QFCConfig config){
        String appName = config.getAppName();
        // Stays empty when AppHolder has no region info, and the empty value is still logged as an
        // event.
        String regionName = "";
        if(AppHolder.getInstance().getRegionInfo() != null){
            LannoNexLogger.debug("init-ModuleFConnectProvider config："+config.getUserInfoProvider().getParameter().toString());
            regionName = AppHolder.getInstance().getRegionInfo().getRegion();
        }
        // A blank configured name falls back to the name read from the context.
        if (StringUtils.isBlank(appName)){
            appName = FileUtils2.getAppName(context);
        }

        LannoNexLogger.debug("init-initFirebase regionName："+regionName);

        // Three events are logged on each init, in this order.
        ScanTimer.logEventWithValue(context, "app_name", "app_name", appName);
        ScanTimer.logEventWithValue(context, "region_name", "region_name", regionName);
        ScanTimer.logEventWithValue(context,"mobile_system","mobile_system","Android");
    }

    @Override
    public void openH5Action(Activity activity, H5ActionInfo info) {
        ActivityNavigator.openH5Action(activity,info);
    }

    @Override
    public void requestToken(final ITaskCallback<String> taskCallback) {
        FcCodeInfoCache.fetchCodeInfoFromNetwork(new MvpModel.ResultCallback<FCResDeviceCodeInfo>() {

            @Override
            public void success(FCResDeviceCodeInfo data) {

                if (taskCallback != null){
                    // Only the code string from the response reaches the caller.
                    taskCallback.success(data.getCode());
                }
            }

            @Override
            public void failure(Error error) {
                if (taskCallback != null){
                    // The error's error and msg fields become the two arguments of failure.
                    taskCallback.failure(error.error,error.msg);
                }
            }
        });
    }

    @Override
    public void connectDevice(String code, final ITaskCallback<FCDeviceConResInfo> taskCallback) {
        // A new wrapper is made for each call; the code is passed through unchanged.
        SdkFetchModelWrapper.newInstance().sdkGetFSCheckDeviceStatusInterval(code,new MvpModel.ResultCallback<FCDeviceConResInfo>(){
            @Override
            public void success(FCDeviceConResInfo data) {
                if (taskCallback != null){
                    taskCallback.success(data);
                }
            }

            @Override
            public void failure(Error error) {
                if (taskCallback != null){
                    taskCallback.failure(error.error,error.msg);
                }
            }
        });
    }

    @Override
    public void sendCommand(String command, String code, String device_id, final ITaskCallback taskCallback) {
        // The raw ITaskCallback receives the response as an untyped Object.
        SdkFetchModelWrapper.newInstance().passthroughToDevice(command,code,device_id,new MvpModel.ResultCallback<Object>(){

            @Override
            public void failure(Error error) {
                if (taskCallback != null){
                    taskCallback.failure(error.error,error.msg);
                }
            }

            @Override
            public void success(Object data) {
                if (taskCallback != null){
                    taskCallback.success(data);
                }
            }
        });
    }

    @Override
    public FCSendNetInfo buildSendNetInfo(String appName, String ssidName, String pwd) {
        // Builds the directive from the three given values plus a fixed trailing 0.
        return ConnectHelper.createFcConnectDirective(appName,ssidName,pwd,0);
    }

    @Override
    public void startScan(Activity activity) {
        // Opens the H5 page; no scanning happens in this class.
        LannoNexUtils.openH5Page(activity);
    }

    @Override
    public String getAccountId() {
        // The account id returned is whatever QHLannoNexManager reports from getVersion.
        return QHLannoNexManager.getInstance().getVersion();
    }

    @Override
    public StyleFormat getStyleFormat() {
        // Relies on SdkInitializer.sConfig having been assigned before this call.
        return SdkInitializer.sConfig.getStyleFormat();
    }

    @Override
    public DeviceConfInfo2 getDeviceConfig(String brand) {
        return FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(brand);
    }

    @Override
    public void bindPageFinished(int success) {
        // bindPageFinished and onBindPageFinished both end in userService.bindPageFinished, so the
        // two entry points act the same.
        userService.bindPageFinished(success);
    }
    @Override
    public void deviceConnectDone(TokenInfo tokenInfo, IBindPage view) {
        // This and the remaining callbacks pass their arguments to userService unchanged.
        userService.deviceConnectDone(tokenInfo,view);
    }
    @Override
    public void deviceConnectError(int errorCode, String errorMsg) {
        userService.deviceConnectError(errorCode,errorMsg);
    }
    @Override
    public void deviceConnectStart() {
        userService.deviceConnectStart();
    }
    @Override
    public void onBindPageFinished(int code) {
        userService.bindPageFinished(code);
    }
    @Override
    public void onClickedBindSuccessBtn() {
        userService.onClickedBindSuccessBtn();
    }
    @Override
    public void onConnectStateChange(int state) {
        userService.onConnectStateChange(state);
    }
    @Override
    public void onConnectedSuccess(TokenInfo tokenInfo, IBindPage view) {
        userService.onConnectedSuccess(tokenInfo,view);
    }
    @Override
    public void onResult(BindData bindData, IBindPage view) {
        userService.onResult(bindData,view);
    }



}
