package com.qihoo.sdk.qhadsdk.data;

/**
 * Implementations receive the display width and the height left after a 100dp margin, as passed by
 * ResourceCacheFactory.
 */
public interface ADResourceCache {
    /**
     * 资源版本缓存
     * @param url 缓存资源的URL
     * @param width 资源的宽
     * @param height 资源的高
     */
    void cache(String url, int width, int height);
}
