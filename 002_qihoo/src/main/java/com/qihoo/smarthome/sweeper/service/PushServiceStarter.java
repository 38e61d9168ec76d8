/*
 * Forwards every broadcast it receives to PushReceiverService by retargeting the same intent,
 * which keeps the payload extras; a failure to start is only printed.
 */
package com.qihoo.smarthome.sweeper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            intent.setClass(context, PushReceiverService.class);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
