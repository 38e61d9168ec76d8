/*
 * Base Zt splash listener that logs every event. It reports fill, click and error statistics under
 * source_business with the MS_AD_SDK_ID tag. Subclasses override its methods and call super to
 * keep these reports.
 */
package com.qihoo.sdk.qhadsdk.muiltsdk;

import com.qihoo.news.zt.base.ZtError;
import com.qihoo.news.zt.sdk.ZtAdSplashListener;
import com.qihoo.news.zt.sdk.ZtAdSplashView;
import unnamed.AdLogger;
import unnamed.StatReporter;


public class ISplashAdCallbackWithQdas implements ZtAdSplashListener {
    public static final String TAG = ISplashAdCallbackWithQdas.class.getSimpleName();
    public static final String MS_AD_SDK_ID = "MS_AD_SDK_ID";

    @Override
    public void onSplashLoad(ZtAdSplashView pOwner, boolean isHalf) {
        AdLogger.logDebug(TAG, "onSplashLoad" + "-isHalf：" + isHalf);

    }

    /**
     * Image-ready is reported as a fill; load, skip and end only log.
     */
    @Override
    public void onSplashImageReady(ZtAdSplashView pOwner) {
        AdLogger.logDebug(TAG, "onSplashImageReady");
        StatReporter.reportSplashFill("source_business",MS_AD_SDK_ID);
    }

    @Override
    public void onSplashClick() {
        AdLogger.logDebug(TAG, "onSplashClick");
        StatReporter.reportSplashClick("source_business",MS_AD_SDK_ID);
    }

    @Override
    public void onSplashSkip() {
        AdLogger.logDebug(TAG, "onSplashSkip");
    }

    /**
     * error must be non-null, because its text is read for both the log and the error report.
     */
    @Override
    public void onSplashError(ZtError error) {
        AdLogger.logDebug(TAG, "onSplashError" + error.toString());
        StatReporter.reportSplashError("source_business", "business_show",error.toString());

    }

    @Override
    public void onSplashEnd(int reason) {
        AdLogger.logDebug(TAG, "onSplashEnd");
    }
}
