package com.qihoo.smarthome.sweeper.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.pushsdk.client.PushCommandHandler;
import com.qihoo.pushsdk.client.PushService;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SweeperPrefs;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

/** Message settings' "Keep the message service running" reaches the push service (SweeperApplication's receiver). */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceKeepAliveTest {

    /** The command the switch sent, run by the push service as the system would run it. */
    private static PushService runPushCommand(Application app) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent command = shadowOf(app).getNextStartedService();
        assertEquals(PushCommandHandler.ACTION_FOREGROUND_KEEP_ALIVE, command.getAction());
        return Robolectric.buildService(PushService.class, command).create().startCommand(0, 1).get();
    }

    @Test
    public void theSwitchTurnsThePushServicesKeepAliveOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = SignedInOwner.start(app);
        try {
            // Consent given: the push SDK starts with the application's SDKs.
            SweeperPrefs.setPrivacyPolicyFlag(app, 1);
            PrefsHelper.setMessageServicePermanent(app, false);
            SweeperApplication.getInstance().initSdk();
            // As the Messages tab's settings icon opens it.
            FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                    .putExtra(FragmentsActivity.EXTRA_TYPE, "message_setting")).setup().get();

            page.findViewById(R.id.layout_message_service_permanent).performClick();
            assertNotNull(shadowOf(runPushCommand(app)).getLastForegroundNotification());

            page.findViewById(R.id.layout_message_service_permanent).performClick();
            assertTrue(shadowOf(runPushCommand(app)).isStoppedBySelf());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aStartTurnsKeepAliveOnUnlessTheStoredChoiceIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing stored: the choice reads on.
        SweeperApplication.getInstance().initSdk();
        assertNotNull(shadowOf(runPushCommand(app)).getLastForegroundNotification());

        PrefsHelper.setMessageServicePermanent(app, false);
        SweeperApplication.getInstance().initSdk();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
