package com.qihoo.sdk.qhadsdk;

/**
 * ad protocol interface
 * This namespace is the namespace to load the advertisement
 */
public interface QHAdNative {

    /**
     * timeoutMs is passed through to the loader; results and failures both arrive on listener.
     */
    void loadSplashAd(QHCommonAdParam adParam, SplashAdListener listener, int timeoutMs);

    /**
     * Splash Listener
     */
    interface SplashAdListener {

        /**
         * Load ad successfully
         */
        void onSplashAdLoad(QHSplashAd ad);

        /**
         * This callback is triggered when no ad is requested or when abnormal conditions occur
         */
        void onException(int errorCode, String message);
    }
}
