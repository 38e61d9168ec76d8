/*
 * A single shared ZtInitListener (INSTANCE) whose only action is to log when the Zt SDK reports
 * initialization complete.
 */
package com.qihoo.sdk.qhadsdk.splash;

import com.qihoo.news.zt.base.l.ZtInitListener;

import unnamed.AdLogger;

public final class ZtInitListenerSingleton implements ZtInitListener {
    private ZtInitListenerSingleton() {
    }

    public static final ZtInitListenerSingleton INSTANCE = new ZtInitListenerSingleton();

    @Override
    public void onInitComplete() {
        AdLogger.logInfo(AdLogger.LogTags.splashTag, "ZtAdSDK初始化完成");
    }
}
