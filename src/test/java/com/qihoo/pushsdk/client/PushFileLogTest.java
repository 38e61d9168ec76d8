package com.qihoo.pushsdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The about page's log switch reaches the push service, which turns its file log on and off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFileLogTest {

    private static void deliver(Application app) {
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(PushCommandHandler.ACTION_CMD, command.getAction());
        Robolectric.buildService(PushService.class, command).create().startCommand(0, 1);
    }

    @Test
    public void fileLogSwitchReachesThePushService() {
        Application app = RuntimeEnvironment.getApplication();
        PushManager.init(app);

        PushManager.setFileLog(true);
        deliver(app);
        assertTrue(PushManager.getConfig().fileLogEnabled);

        PushManager.setFileLog(false);
        deliver(app);
        assertFalse(PushManager.getConfig().fileLogEnabled);
    }
}
