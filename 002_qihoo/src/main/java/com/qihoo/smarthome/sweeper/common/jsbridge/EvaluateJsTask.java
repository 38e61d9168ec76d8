/*
 * Runnable that JsBridge.callJsFunction posts to a WebView so the script runs on that view's UI
 * thread; it only captures the view and the script text and calls JsBridge.evaluateJs when run.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

import android.webkit.WebView;

final class EvaluateJsTask implements Runnable {
    private final WebView view;
    private final String functionName;

    private EvaluateJsTask(WebView view, String functionName) {
        this.view = view;
        this.functionName = functionName;
    }

    public static Runnable create(WebView webView, String functionName) {
        return new EvaluateJsTask(webView, functionName);
    }

    @Override
    public void run() {
        JsBridge.evaluateJs(view, functionName);
    }
}
