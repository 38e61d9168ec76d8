package com.qihoo.pushsdk.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** After the phone boots, the wake-up receiver asks the push service to check its connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushWakeUpReceiverTest {

    @Test
    public void bootAsksPushServiceToCheckConnection() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(PushCommandHandler.ACTION_CHECK_CONN, started.getAction());
    }
}
