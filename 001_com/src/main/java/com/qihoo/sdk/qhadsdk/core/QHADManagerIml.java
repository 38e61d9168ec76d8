/*
 * Implements QHAdManager: each createAdNative call builds a new QHAdNativeIml bound to the given
 * context, and the SDK version is a fixed string.
 */
package com.qihoo.sdk.qhadsdk.core;

import android.content.Context;

import com.qihoo.sdk.qhadsdk.QHAdManager;
import com.qihoo.sdk.qhadsdk.QHAdNative;

/**
 * sdk入口
 */
public class QHADManagerIml implements QHAdManager {

    @Override
    public QHAdNative createAdNative(Context context) {
        return new QHAdNativeIml(context);
    }
    @Override
    public String getSDKVersion(){
        return "1.0.0";
    }
}
