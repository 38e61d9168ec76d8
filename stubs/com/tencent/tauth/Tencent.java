// Stand-in for the QQ open SDK, which no registry serves. QQ's sign-in service is not rebuilt:
// every sign-in answers that QQ cannot be reached, so the account pages show their error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    /** The SDK's error when QQ (app or web sign-in) cannot be reached. */
    public static final int ERROR_UNAVAILABLE = -6;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in is not available.")));
        return 0;
    }
}
