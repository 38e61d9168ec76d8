/*
 * Reports whether a splash ad view finished loading its resources.
 */
package com.qihoo.sdk.qhadsdk.core;

/**
 * 资源加载结果回调
 */
public interface OnResourceLoadListener {
    void onSuccess();

    void onFail(String msg);
}
