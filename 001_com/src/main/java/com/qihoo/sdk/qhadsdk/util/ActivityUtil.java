/*
 * Reports whether an Activity is unusable: true when it is null, finishing, or, on API 17 and
 * later, destroyed.
 */
package com.qihoo.sdk.qhadsdk.util;

import android.app.Activity;
import android.os.Build;

/**
 * 判断activity是否已销毁
 */
public class ActivityUtil {
    public static boolean isDestroy(Activity mActivity) {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        if (mActivity == null ||
                mActivity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }
}
