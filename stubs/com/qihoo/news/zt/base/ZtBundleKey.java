// Stand-in for the news ad network SDK's init keys (com.qihoo.news.zt.base.ZtBundleKey), an ad
// service that is not rebuilt.
package com.qihoo.news.zt.base;

public final class ZtBundleKey {
    public static final String INIT_DEBUG = "init_debug";
    public static final String INIT_VERSION = "init_version";
    public static final String INIT_SSP_PRODUCT = "init_ssp_product";
    public static final String INIT_CHANNEL = "init_channel";
    public static final String INIT_AD_CHANNEL = "init_ad_channel";
    public static final String INIT_OAID = "init_oaid";

    private ZtBundleKey() {
    }
}
