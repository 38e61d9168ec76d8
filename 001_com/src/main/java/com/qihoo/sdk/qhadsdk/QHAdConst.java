/*
 * Collects constants into nested holder classes: server environment names, integer ad show types,
 * position IDs, position type strings, splash layout types and two external ad type codes.
 */
package com.qihoo.sdk.qhadsdk;

public class QHAdConst {

    public static class ServerEnv {
        /**
         * Static but not final, so any code may reassign these; QHAdConfig.Builder defaults to
         * Test and getServerEnv falls back to Product.
         */
        public static String Test = "test";     //测试
        @Deprecated
        public static String Develop = "dev";   //开发
        public static String Product = "prod";      //产品
    }

    public static class AD_SHOW_TYPE {
        public static final int QHAD_SHOW_TYPE_NONE = 0;
        public static final int QHAD_SHOW_TYPE_INNER = 1;
        public static final int QHAD_SHOW_TYPE_BUSINESS = 2;
        public static final int QHAD_SHOW_TYPE_REAPER = 3;
        public static final int QHAD_SHOW_TYPE_UBIX = 4;
    }

    public static class AD_POSITION_ID {
        /**
         * QHCommonAdParam.Builder uses the same literals as these splash constants for its default
         * position ID, position type and layout type.
         */
        public static final String QHAD_POSITION_ID_SPLASH = "100001";
        public static final String QHAD_POSITION_ID_INTERSTITIAL = "ShouYeChaPing";
        public static final String QHAD_POSITION_ID_REWARD = "102001";
    }

    public static class AD_POSITION_TYPE {
        public static final String QHAD_POSITION_TYPE_SPLASH = "launch";//开屏
        public static final String QHAD_POSITION_TYPE_BANNER = "banner";//banner
        public static final String QHAD_POSITION_TYPE_REWARD = "video";//激励视频广告
        public static final String QHAD_POSITION_TYPE_POP = "pop";//推屏广告
    }

    public static class QHSplashAdType {
        public static final String FULL_SCREEN = "fullScreen";//全屏
        public static final String HALF_SCREEN = "halfScreen";//半屏
    }

    public static class AD_INFO_EXTERNAL {
        public static final int AD_TYPE_IOT = 1;
        public static final int AD_TYPE_BUSINESS = 2;
    }


}
