/*
 * Shared, stateless ValueCallback that receives evaluateJavascript results and passes them, cast
 * to String, to JsBridge.logReceivedValue for logging.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

import android.webkit.ValueCallback;

final class ResultLogger implements ValueCallback {
    private static final ResultLogger INSTANCE = new ResultLogger();

    private ResultLogger() {
    }

    public static ValueCallback instance() {
        return INSTANCE;
    }

    @Override
    public void onReceiveValue(Object value) {
        JsBridge.logReceivedValue((String) value);
    }
}
