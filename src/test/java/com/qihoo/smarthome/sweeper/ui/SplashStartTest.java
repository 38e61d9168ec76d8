package com.qihoo.smarthome.sweeper.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the manifest's application, then the launcher screen, which asks for the
 * privacy consent, then sends a signed-in user to the main screen and anybody else to sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startStandIns() throws IOException {
        cloud = CloudServer.start();
        // The app keeps its cloud clients in static fields; each test's stand-in has its own port.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.clean.CleanClient.class, "cleanApi", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "sConfigApi", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.api.ConfigApi.class, "service", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "baseUrl", cloud.url());
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStandIns() {
        cloud.stop();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForConsentAndCancelClosesTheApp() {
        assertSame(app, SweeperApplication.getInstance());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();

        Intent consent = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), consent.getComponent().getClassName());

        shadowOf(splash.get()).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.get().isFinishing());
        assertEquals(0, SweeperPrefs.getPrivacyPolicyFlag(app));
    }

    @Test
    public void consentIsKeptAndASignedInUserReachesTheMainScreen() {
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.mNickname = "owner";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent consent = nextStarted();
        shadowOf(splash.get()).receiveResult(consent, Activity.RESULT_OK, null);

        Intent main = nextStarted();
        assertNotNull(main);
        assertEquals(MainEntryActivityV2.class.getName(), main.getComponent().getClassName());
        assertEquals(1, SweeperPrefs.getPrivacyPolicyFlag(app));
        assertTrue(splash.get().isFinishing());

        MainEntryActivityV2 mainScreen = Robolectric.buildActivity(MainEntryActivityV2.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(!mainScreen.isFinishing());
    }
}
