/*
 * Switches push on or off for a PushConfig: setEnabled stores the flag, applies the config again
 * and sends ACTION_FOREGROUND_KEEP_ALIVE with an "enable" extra to the push service.
 */
package com.qihoo.pushsdk.client;

import android.os.Bundle;

import app.util.ContextHolder;

public class PushEnabler {

    private PushConfig config;

    public PushEnabler(PushConfig config) {
        this.config = config;
    }

    public void setEnabled(boolean enabled) {
        config.withPushEnabled(enabled).apply();
        Bundle data = new Bundle();
        data.putBoolean("enable", enabled);
        PushService.startPush(
                ContextHolder.getContext(),
                PushCommandHandler.ACTION_FOREGROUND_KEEP_ALIVE,
                data);
    }
}
