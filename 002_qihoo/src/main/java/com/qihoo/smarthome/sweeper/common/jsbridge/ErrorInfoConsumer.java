/*
 * Success callback for JsBridge command requests: it keeps the bridge that issued the request and
 * casts each emitted value to ErrorInfo before handing it to handleError.
 */
package com.qihoo.smarthome.sweeper.common.jsbridge;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

final class ErrorInfoConsumer implements Consumer {
    private final JsBridge bridge;

    private ErrorInfoConsumer(JsBridge bridge) {
        this.bridge = bridge;
    }

    public static Consumer create(JsBridge bridge) {
        return new ErrorInfoConsumer(bridge);
    }

    @Override
    public void accept(Object errorInfo) {
        // The cast throws ClassCastException if the stream ever emits something other than
        // ErrorInfo.
        bridge.handleError((ErrorInfo) errorInfo);
    }
}
