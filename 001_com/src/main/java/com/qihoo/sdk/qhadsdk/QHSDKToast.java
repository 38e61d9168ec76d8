/*
 * Shows a short-duration toast with the given text in the given context.
 */
package com.qihoo.sdk.qhadsdk;

import android.content.Context;
import android.widget.Toast;

public class QHSDKToast {
    public static void show(Context context, String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }
}
