/*
 * A process-wide static slot for a Context: setContext stores it and logs each call, and
 * getContext returns null until setContext has run.
 */
package com.qihoo.smarthome.app.util;

import android.content.Context;
import android.util.Log;

public class AppContext {

    private static final String TAG = "AppContext";

    private static Context context;

    public static void setContext(Context context) {
        Log.e(TAG, "setContext(context=" + context + ")");
        AppContext.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
