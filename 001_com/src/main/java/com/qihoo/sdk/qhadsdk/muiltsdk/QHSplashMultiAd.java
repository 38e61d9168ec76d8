/*
 * Deprecated shim that forwards splash display and the business-ad toggle to QHMultiAd.
 * ISplashMuiltAdCall adds no methods, so any implementation is passed on as a plain
 * IMultiAdCallback.
 */
package com.qihoo.sdk.qhadsdk.muiltsdk;

import android.app.Activity;

@Deprecated()
public class QHSplashMultiAd {

    @Deprecated
    public interface ISplashMuiltAdCall extends QHMultiAd.IMultiAdCallback {

    }

    /**
     * 展示启动广告，支持内广和外广
     *
     * @param activity
     * @param iMuiltAdCall
     * @param showCloseMillis 超时毫秒
     */
    public static void showSplash(final Activity activity,
                                  final ISplashMuiltAdCall iMuiltAdCall,
                                  final int showCloseMillis) {
        // A null callback here makes QHMultiAd only preload splash data.
        QHMultiAd.showSplash(activity, iMuiltAdCall, showCloseMillis);
    }

    public static void setShowBusinessAd(boolean showBusiness) {
        QHMultiAd.setShowBusinessAd(showBusiness);
    }
}
