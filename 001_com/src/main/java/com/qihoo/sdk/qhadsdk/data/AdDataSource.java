package com.qihoo.sdk.qhadsdk.data;

/**
 * The caller runs this off the UI thread; NetAdDataSource delivers every callback on the main
 * looper.
 */
public interface AdDataSource {
    /**
     * 获取广告数据方法
     * 1.非UI线程
     * @param adCallBack
     */
    void getAdData(LoderCallBack adCallBack);
}
