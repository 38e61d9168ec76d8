/*
 * Applies a QFCConfig to the rest of the SDK in a fixed order. It stores the config in sConfig,
 * sets the test-settings flag, hands the pending bind list and auto-scan listener to LannoNexApi,
 * and gives AppHolder the parameter provider, app key and sound format. It then applies the region
 * config, fetches the server time and restores ignored devices. Every call repeats all of these
 * steps.
 */
package com.q360.lannonex.api;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.gson.GsonHelper;
import com.q360.lannonex.api.bean.IgnoreDevice;
import com.q360.lannonex.api.logic.ParameterInitService;
import com.q360.lannonex.api.logic.guide.IgnoreDeviceStore;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.lannonex.span.DeviceInfoUtils;

import java.util.List;

import lannonex.LannoNexLogger;

import connect.config.AppHolder;

import util2.CollectionUtils2;

/**
 * Initializer for SDK initialization logic.
 */
public class SdkInitializer {

    public static QFCConfig sConfig;

    /**
     * Stores the config and runs the initialization steps.
     */
    public static void init(QFCConfig config) {
        LannoNexLogger.debug("init-GlobalOptions Parameter：" + config.getUserInfoProvider().getParameter());
        // Must come before applyDevMode, which reads the flag from sConfig rather than from its
        // argument.
        sConfig = config;
        applyDevMode();
        setupDeviceStorage(config);
        setupAuthInfo(config);
        startBackgroundTasks();
        finishInit();
    }

    private static void setupAuthInfo(QFCConfig config) {
        LannoNexLogger.debug("init-setupAuthInfo config：" + config.getUserInfoProvider().getParameter());
        AppHolder.getInstance().setParameterProvider(config.getUserInfoProvider());
        AppHolder.getInstance().setAppKey(config.getAppKey());
        AppHolder.getInstance().setSoundFormat(config.getSoundFormat());
    }

    private static void setupDeviceStorage(QFCConfig config) {
        LannoNexApi.getInstance().setPendingDeviceList(config.getSupportBindList());
        LannoNexApi.getInstance().setAutoScanConnectListener(config.getAutoScanConnectListener());
    }

    private static void finishInit() {
        FCNetFetchConfigure.getInstance().fetchServerTime();
        restoreIgnoredDevices();
        LannoNexLogger.info(String.format("SDK初始化完成 SDK Version:%s, Phone Info:%s",
                QHLannoNexManager.getInstance().getVersion(), DeviceInfoUtils.buildDeviceInfoString()));
    }

    /**
     * Applies the configured development mode flag.
     */
    public static void applyDevMode() {
        // Depends on init having set sConfig first.
        FCSdkConfig.TestSettings.enabled = sConfig.getDevMode();
    }

    private static void restoreIgnoredDevices() {
        // Restores the entries saved under "ignore_device_list", re-adding each one to LannoNexApi
        // with its own expiry time. An empty list adds nothing and logs nothing.
        List<IgnoreDevice> list = new IgnoreDeviceStore().load("ignore_device_list");
        if (!CollectionUtils2.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                IgnoreDevice device = list.get(i);
                LannoNexApi.getInstance().addIgnoreDevice(device.expireTime, device.id);
            }
            LannoNexLogger.infoWithTag("IgnoreDeviceMap",
                    "恢复本地已绑定的数据：" + GsonHelper.getInstance().toJson(list));
        }
    }

    private static void startBackgroundTasks() {
        new ParameterInitService().applyRegionConfig();
    }
}
