// Stand-in for the feedback SDK (com.qihoo.qfeedbacksdk), a service that can't be had here: a plain
// stand-in with no feedback page; a report is only logged.
package com.qihoo.qfeedbacksdk;

import android.app.Activity;
import android.util.Log;

public class QFeedBackSDK {

    private static final QFeedBackSDK INSTANCE = new QFeedBackSDK();

    public static QFeedBackSDK getInstance() {
        return INSTANCE;
    }

    public void startFeedBackWithActivity(Activity activity, QFeedBackParam param) {
        Log.i("QFeedBackSDK", "feedback (no feedback service here): " + param.content);
    }
}
