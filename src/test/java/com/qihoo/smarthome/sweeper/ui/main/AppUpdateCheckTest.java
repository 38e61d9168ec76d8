package com.qihoo.smarthome.sweeper.ui.main;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen asks the update service for a newer app and offers it once. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws IOException {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.clean.CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "sConfigApi", null);
        ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.api.ConfigApi.class, "service", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "baseUrl", cloud.url());
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        // What the splash does on the user's consent, before it opens the main screen.
        SweeperPrefs.setPrivacyPolicyFlag(app, 1);
        SweeperApplication.getInstance().initSdk();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The update dialog once shown, or null after this many rounds (30 ms and 200 ms of the looper's time each). */
    private Fragment updateDialogOf(MainEntryActivityV2 main, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && main.getSupportFragmentManager().findFragmentByTag("app_update_dialog") == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return main.getSupportFragmentManager().findFragmentByTag("app_update_dialog");
    }

    @Test
    public void aNewerAppIsOfferedOnceAndMarkedWithTheRedDot() throws Exception {
        cloud.publish("360SmartIOT_CleanRobot", 99999, "9.9.0", "Faster maps");

        MainEntryActivityV2 main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        Fragment dialog = updateDialogOf(main, 700);
        assertNotNull(dialog);
        assertEquals("v9.9.0", dialog.getArguments().getString("update_version"));
        assertEquals("Faster maps", dialog.getArguments().getString("update_content"));
        assertEquals(1, SweeperPrefs.getShowRedDotFlag(app) & 1);

        // Within the quiet period the next main screen does not offer it again.
        MainEntryActivityV2 again = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        assertNull(updateDialogOf(again, 100));
    }
}
