/*
 * Settings object for the SDK, filled only through its nested Builder, since the constructor is
 * private and there are no setters. The Builder starts with defaults: one DeviceCodeMatcher, a
 * default smart prefix, an empty feature list, a scan interval of 45, a sound format with a send
 * count of 1 and a sample rate of 48000, and dev mode off. build() copies each builder field into
 * a new config. Lists are handed over by reference, so later changes to a builder list also show
 * in configs already built. SdkInitializer reads the built object to set up the rest of the SDK.
 */
package com.q360.lannonex.api;

import com.q360.common.module.api.bean.StyleFormat;
import com.q360.lannonex.api.bean.ServiceInfo;
import com.q360.lannonex.api.interfaces.AutoScanConnectListener;
import com.q360.lannonex.api.interfaces.IParameterProvider;
import com.q360.lannonex.api.logic.ota.UpgradeConfig;
import com.q360.lannonex.api.logic.scan.DeviceCodeMatcher;
import com.q360.lannonex.api.logic.scan.IScanMatcher;
import com.qihoo.local.logger.Utils;

import java.util.ArrayList;
import java.util.List;

public class QFCConfig {

    private List<ServiceInfo> featureServices;
    /**
     * build() always replaces this empty list with the builder's list, which starts with a
     * DeviceCodeMatcher.
     */
    private List<IScanMatcher> scanMatchers = new ArrayList<>();
    private String smartPrefix;
    private String appKey;
    private String appId;
    private String appSecret;
    /**
     * Never below 45 when built through the Builder, because both the default and
     * setAutoScanInterval enforce that floor.
     */
    private int autoScanInterval;
    private List<String> popWhiteList;
    private List<String> popBlackList;
    private List<String> supportBindList;
    /**
     * The init and setConfig paths log getParameter() from this provider, so a config passed to
     * them needs the provider set.
     */
    private IParameterProvider userInfoProvider;
    private AutoScanConnectListener autoScanConnectListener;
    private SoundFormat soundFormat;
    private StyleFormat styleFormat;
    private String appName;
    private UpgradeConfig upgradeConfig;
    /**
     * Read by SdkInitializer.applyDevMode to switch the common module's test settings.
     */
    private boolean devMode;

    public StyleFormat getStyleFormat() {
        return styleFormat;
    }

    public String getAppName() {
        return appName;
    }

    public SoundFormat getSoundFormat() {
        return soundFormat;
    }

    public AutoScanConnectListener getAutoScanConnectListener() {
        return autoScanConnectListener;
    }

    /**
     * Private, so instances can only come from Builder.build().
     */
    private QFCConfig() {
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by callers affect this config.
     */
    public List<IScanMatcher> getScanMatchers() {
        return scanMatchers;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSmartPrefix() {
        return smartPrefix;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public List<ServiceInfo> getFeatureServices() {
        return featureServices;
    }

    public int getAutoScanInterval() {
        return autoScanInterval;
    }

    public List<String> getSupportBindList() {
        return supportBindList;
    }

    public IParameterProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public UpgradeConfig getUpgradeConfig() {
        return upgradeConfig;
    }

    public boolean getDevMode() {
        return devMode;
    }

    public static class Builder {
        private List<IScanMatcher> scanMatchers = new ArrayList<>();
        private String smartPrefix;
        private String appKey;
        private String appId;
        private String appSecret;
        private List<ServiceInfo> featureServices;
        /**
         * The default equals the floor enforced by setAutoScanInterval.
         */
        private int autoScanInterval = 45;
        private List<String> popWhiteList = new ArrayList<>();
        private List<String> popBlackList = new ArrayList<>();
        private List<String> supportBindList = new ArrayList<>();
        private IParameterProvider userInfoProvider;
        private AutoScanConnectListener autoScanConnectListener;
        /**
         * setSoundFormat(null) leaves this default in place.
         */
        private SoundFormat soundFormat = new SoundFormat.Builder().setSendCount(1).setSampleRate(48000).build();
        private StyleFormat styleFormat;
        private String appName;
        private UpgradeConfig upgradeConfig;
        private boolean devMode;

        /**
         * The DeviceCodeMatcher is the first entry, and addScanMatcher only appends after it.
         */
        public Builder() {
            scanMatchers.add(new DeviceCodeMatcher());
            smartPrefix = "FCxx";
            featureServices = new ArrayList<>();
            devMode = false;
        }

        @Deprecated
        public Builder setPopWhiteList(List<String> popWhiteList) {
            // Null keeps the empty default list. Any other list is stored as given, not copied.
            if (popWhiteList != null) {
                this.popWhiteList = popWhiteList;
            }
            return this;
        }

        @Deprecated
        public Builder setPopBlackList(List<String> popBlackList) {
            if (popBlackList != null) {
                this.popBlackList = popBlackList;
            }
            return this;
        }

        public Builder setSupportBindList(List<String> bindList) {
            // A null argument keeps the empty default list; the SDK passes this list to
            // LannoNexApi at init.
            if (bindList != null) {
                this.supportBindList = bindList;
            }
            return this;
        }

        public Builder setAutoScanConnectListener(AutoScanConnectListener autoScanConnectListener) {
            this.autoScanConnectListener = autoScanConnectListener;
            return this;
        }

        public Builder setSoundFormat(SoundFormat soundFormat) {
            // Null is ignored, so the default format cannot be cleared.
            if (soundFormat != null) {
                this.soundFormat = soundFormat;
            }
            return this;
        }

        public Builder setStyleFormat(StyleFormat styleFormat) {
            // styleFormat has no default, so it stays null unless a non-null value is given.
            if (styleFormat != null) {
                this.styleFormat = styleFormat;
            }
            return this;
        }

        public QFCConfig build() {
            // Each call makes a new config from the builder's current values. The builder can be
            // reused, but its lists stay shared with every config it has built.
            QFCConfig qfcConfig = new QFCConfig();
            qfcConfig.appKey = appKey;
            qfcConfig.appId = appId;
            qfcConfig.appSecret = appSecret;
            qfcConfig.autoScanInterval = autoScanInterval;
            qfcConfig.popBlackList = popBlackList;
            qfcConfig.popWhiteList = popWhiteList;
            qfcConfig.supportBindList = supportBindList;
            qfcConfig.autoScanConnectListener = autoScanConnectListener;
            qfcConfig.userInfoProvider = userInfoProvider;
            qfcConfig.soundFormat = soundFormat;
            qfcConfig.styleFormat = styleFormat;
            qfcConfig.appName = appName;
            qfcConfig.scanMatchers = scanMatchers;
            qfcConfig.upgradeConfig = upgradeConfig;
            qfcConfig.smartPrefix = smartPrefix;
            qfcConfig.featureServices = featureServices;
            qfcConfig.devMode = devMode;
            return qfcConfig;
        }


        public Builder setAutoScanInterval(int scanInterval) {
            //小于45则改成45
            int CASE_MIN_NORMAL = 45; //正常最低 45
            // Values under 45 are raised to 45. For example, setAutoScanInterval(30) stores 45,
            // while setAutoScanInterval(60) stores 60.
            if (scanInterval < CASE_MIN_NORMAL) {
                autoScanInterval = CASE_MIN_NORMAL;
            } else {
                autoScanInterval = scanInterval;
            }

            return this;
        }

        public Builder setUserInfoProvider(IParameterProvider addition) {
            this.userInfoProvider = addition;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUpgradeConfig(UpgradeConfig upgradeConfig) {
            this.upgradeConfig = upgradeConfig;
            return this;
        }

        public Builder setDevModeEnable(boolean devMode) {
            this.devMode = devMode;
            return this;
        }

        /**
         * Replaces the default prefix. Unlike setSoundFormat, null is accepted and stored.
         */
        public Builder setAllDeviceSmartPrefix(String smartPrefix) {
            this.smartPrefix = smartPrefix;
            return this;
        }

        public Builder addScanMatcher(IScanMatcher scanMatcher) {
            // A null matcher is passed to Utils.checkNotNull before anything is stored.
            Utils.checkNotNull(scanMatcher);
            // contains() compares with equals, so adding an equal matcher a second time leaves the
            // list unchanged.
            if (this.scanMatchers.contains(scanMatcher)) {
                return this;
            } else {
                this.scanMatchers.add(scanMatcher);
                return this;
            }
        }

        /**
         * Replaces the empty default list, and null is stored as given.
         */
        public Builder setFeatureServices(List<ServiceInfo> featureServiceList) {
            this.featureServices = featureServiceList;
            return this;
        }
    }

    @Override
    public String toString() {
        return "QFCConfig{" +
                "appKey='" + appKey + '\'' +
                ", appId='" + appId + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", scanInterval=" + autoScanInterval +
                ", popWhiteList=" + popWhiteList +
                ", popBlackList=" + popBlackList +
                ", supportBindList=" + supportBindList +
                ", IParameterProvider=" + userInfoProvider +
                ", autoScanConnectListener=" + autoScanConnectListener +
                ", soundFormat=" + soundFormat +
                ", styleFormat=" + styleFormat +
                ", appName='" + appName + '\'' +
                ", upgradeConfig=" + upgradeConfig +
                ", scanMatchers=" + scanMatchers +
                ", smartPrefix='" + smartPrefix + '\'' +
                ", featureServices=" + featureServices +
                ", devMode=" + devMode +
                '}';
    }
}
