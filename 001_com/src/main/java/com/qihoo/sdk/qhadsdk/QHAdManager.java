package com.qihoo.sdk.qhadsdk;

import android.content.Context;

/**
 * Create QHAdNative
 */
public interface QHAdManager {

    /**
     * Create native splash object
     */
    QHAdNative createAdNative(Context context);

    /**
     * Get SDK version
     */
    String getSDKVersion();
}
