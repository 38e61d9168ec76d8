/*
 * Entry point of the SDK: one lazily created manager that records the application context, runs
 * one-time initialization and hands out the API objects. setConfig(Context, QFCConfig) goes to
 * initSDk until init has run, and afterwards only re-runs SdkInitializer.init with the new config.
 * The scan API and the custom API are the same LannoNexApi instance, while business storage and
 * fetch models are new objects on each call. The current config is read back from
 * SdkInitializer.sConfig.
 */
package com.q360.lannonex.api;

import android.content.Context;

import androidx.annotation.Keep;

import com.q360.lannonex.R;
import com.q360.lannonex.api.interfaces.IBusinessStorage;
import com.q360.lannonex.api.interfaces.ICustomApi;
import com.q360.lannonex.api.interfaces.ILANControlApi;
import com.q360.lannonex.api.interfaces.IScanDeviceApi;
import com.q360.lannonex.api.logic.BusinessStorageImpl;
import com.q360.lannonex.api.model.ISdkFetchModel;
import com.q360.lannonex.api.model.SdkFetchModelWrapper;

import lannonex.LannoNexLogger;

@Keep
public class QHLannoNexManager {
    /**
     * Static and shared by all callers. It is set to true before the initializers run, so a nested
     * call made during init does not run them again.
     */
    private static volatile boolean isInit = false;

    public String getSysLanguage() {
        // Before initSDk has stored a context, the language falls back to an empty string.
        if (mApplication == null) {
            return "";
        } else {
            return mApplication.getString(R.string.fc_lang);
        }
    }

    public static QHLannoNexManager getInstance() {
        // The lock is taken only while no instance exists yet.
        if (mInstance == null) {
            synchronized (QHLannoNexManager.class) {
                if (mInstance == null) {
                    mInstance = new QHLannoNexManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Initialize SDK ： if already init,do nothing!
     */
    public void initSDk(Context context, QFCConfig qfcConfig) {
        // The context is replaced on every call, even after init has already run.
        mApplication = context;
        LannoNexLogger.debug("init-QHLannoNexManager initSDk config：" + qfcConfig.getUserInfoProvider().getParameter().toString());
        // Only the first call runs bootstrap.SdkInitializer.init and SdkInitializer.init; later calls change
        // only the context.
        if (!isInit) {
            isInit = true;
            bootstrap.SdkInitializer.init(context, qfcConfig);
            SdkInitializer.init(qfcConfig);
        }
    }


    /**
     * Applies the given config.
     */
    public void setConfig(QFCConfig config) {
        // Re-runs every step of SdkInitializer.init rather than only storing the config, so
        // listeners, pending devices and ignored devices are applied again.
        SdkInitializer.init(config);
    }

    /**
     * Applies the given config, initializing the SDK first if needed.
     */
    public void setConfig(Context context, QFCConfig config) {
        LannoNexLogger.debug("init-QHLannoNexManager setConfig：" + config.getUserInfoProvider().getParameter().toString());
        if(isInit){
           setConfig(config);
        }else {
            initSDk(context, config);
        }
    }

    private QHLannoNexManager() {
    }

    private static QHLannoNexManager mInstance;
    private static Context mApplication;

    /**
     * 获取设备列表 API
     *
     * @return IScanDeviceApi
     */
    public IScanDeviceApi getScanDeviceApi() {
        return LannoNexApi.getInstance();
    }

    public IBusinessStorage createBusinessStorage() {
        return new BusinessStorageImpl();
    }

    /**
     * 缓存数据相关
     */
    public void clearCache() {
        // Only the ignored-device records held by LannoNexApi are cleared.
        LannoNexApi.getInstance().clearIgnoreDevices();
    }

    /**
     * Get CustomApi implementation.
     */
    public ICustomApi getCustomApi() {
        return LannoNexApi.getInstance();
    }

    /**
     * LAN Control
     * @deprecated not recommend to use.
     */
    @Deprecated
    public ILANControlApi getLANControlApi() {
        return LanControlApiImpl.getInstance();
    }

    public String getVersion() {
        return "1.6.3.241101.1";
    }

    public QFCConfig getConfig() {
        // Null until SdkInitializer.init has run.
        return SdkInitializer.sConfig;
    }

    /**
     * Get SDK Fetch Model API | 手动获取API
     *
     * @return ISdkFetchModel
     */
    public ISdkFetchModel createSdkApiModel() {
        return new SdkFetchModelWrapper();
    }
}
