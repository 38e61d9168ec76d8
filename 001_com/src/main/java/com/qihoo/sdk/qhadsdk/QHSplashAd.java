package com.qihoo.sdk.qhadsdk;

import android.view.View;

import androidx.annotation.Keep;

/**
 * Splash Ad object
 */
public interface QHSplashAd {

     /**
      * The view to be added to the screen; callers treat null as a failure to show.
      */
     View getSplashView();


    /**
     * set ad interaction listener
     */
    void setSplashInteractionListener(QHSplashAd.AdInteractionListener listener);

    /**
     * Splash ad interaction listener
     */
    interface AdInteractionListener {

        /**
         * This callback is triggered when the ad appears
         */
        void onAdShow(View view, String fromType);

        /**
         * This callback is triggered when the ad is clicked
         */
        void onAdClicked(View view, QHSplashAd.QhJumpInfo info);

        /**
         * Both skip and time-over end the ad; the managers treat them as a close.
         */
        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * Kept from shrinking because its public fields are accessed by name.
     */
    @Keep
    class QhJumpInfo {
        public int action;
        public String data;
        public String url;
    }
}
