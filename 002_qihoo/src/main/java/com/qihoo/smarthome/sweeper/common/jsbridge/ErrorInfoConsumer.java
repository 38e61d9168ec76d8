package com.qihoo.smarthome.sweeper.common.jsbridge;

import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import io.reactivex.c.g;

final class ErrorInfoConsumer implements g {
    private final JsBridge bridge;

    private ErrorInfoConsumer(JsBridge bridge) {
        this.bridge = bridge;
    }

    public static g create(JsBridge bridge) {
        return new ErrorInfoConsumer(bridge);
    }

    @Override
    public void accept(Object o) {
        bridge.handleError((ErrorInfo) o);
    }
}
