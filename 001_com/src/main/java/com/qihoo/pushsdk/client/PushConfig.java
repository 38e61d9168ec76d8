/*
 * Holds SDK settings that callers fill through chained with* setters. apply() then pushes them
 * into global singletons: logging into LogUtil, one timeout into StackConfig, notification values
 * into PushService statics and dispatcher URLs into ConfigDispatcher. build wraps the same object
 * in a PushEnabler, which later changes pushEnabled and applies the config again.
 */
package com.qihoo.pushsdk.client;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.pushsdk.config.StackConfig;

import java.io.File;

import push.config.ConfigDispatcher;
import app.util.AndroidUtils2;
import app.util.ContextHolder;
import app.util.LogUtil;
import app.util.ObjectDumper;

public class PushConfig {

    public boolean enabled = true;
    public boolean pushEnabled = false;
    public boolean logEnabled = false;
    public boolean fileLogEnabled = false;
    public File logDirectory;
    public long timeoutMillis;
    public String dispatcherUrl;
    public String secondaryDispatcherUrl;
    public boolean verbose = false;
    public boolean keepAliveEnabled = false;

    public Intent serviceIntent;
    public String serviceAction;
    public int serviceId;
    public String serviceName;

    public PushConfig() {
        logDirectory = LogUtil.getLogDir();
        // Default of 60000 ms; apply uses this one value for the connecting, bind-ack and pong
        // timeouts.
        timeoutMillis = 60000;
        // Starts from the current PushService notificationIcon, notificationText and channelName,
        // so apply writes them back unchanged unless the caller replaces them.
        serviceId = PushService.notificationIcon;
        serviceAction = PushService.notificationText;
        serviceName = PushService.channelName;
    }

    public void apply() {
        ConfigDispatcher.setTestMode(verbose);
        LogUtil.setLogcatEnabled(logEnabled);
        LogUtil.setFileLogEnabled(fileLogEnabled);
        LogUtil.setLogFile(logDirectory);
        StackConfig.getInstance().setConnectingTimeOut(timeoutMillis);
        StackConfig.getInstance().setBindAckTimeOut(timeoutMillis);
        StackConfig.getInstance().setPongTimeOut(timeoutMillis);
        //service
        PushService.foregroundKeepAlive = pushEnabled;
        PushService.notificationIcon = serviceId;
        PushService.notificationText = serviceAction;
        PushService.channelName = serviceName;
        PushService.notificationIntent = serviceIntent;
        // A null or empty URL leaves ConfigDispatcher's current value in place.
        if (!TextUtils.isEmpty(dispatcherUrl)) {
            ConfigDispatcher.setDispatchUrl(dispatcherUrl);
        }
        if (!TextUtils.isEmpty(secondaryDispatcherUrl)) {
            ConfigDispatcher.setDispatchHost(secondaryDispatcherUrl);
        }
        // The process-name lookup and dump string are built only when logcat output is on.
        if (LogUtil.isLogcatEnabled()) {
            LogUtil.debug("PushConfig", "init sdk_v:" + PushManager.getVersion()
                    + " ProcessName:" + AndroidUtils2.getProcessName(ContextHolder.getContext(), android.os.Process.myPid())
                    + "\n defaultPushConfig:" + toString());
        }
    }

    public PushEnabler build() {
        return new PushEnabler(this);
    }

    public PushConfig withFileLog(boolean enabled) {
        this.fileLogEnabled = enabled;
        return this;
    }

    public PushConfig withLogDir(File dir) {
        this.logDirectory = dir;
        return this;
    }

    public PushConfig withPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
        return this;
    }

    public PushConfig withTimeout(long millis) {
        this.timeoutMillis = millis;
        return this;
    }

    public PushConfig withLogging(boolean enabled) {
        this.logEnabled = enabled;
        return this;
    }

    public PushConfig withServiceConfig(
            boolean pushEnabled,
            int serviceId,
            String serviceAction,
            String serviceName,
            Intent serviceIntent) {
        this.pushEnabled = pushEnabled;
        this.serviceId = serviceId;
        this.serviceAction = serviceAction;
        this.serviceName = serviceName;
        this.serviceIntent = serviceIntent;
        return this;
    }

    @Override
    public String toString() {
        return ObjectDumper.toDebugString(this);
    }
}
