package com.qihoo.smarthome.sweeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.sdk.qhadsdk.QHAdLogListener;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;
import unnamed.AdLogger;

/**
 * A signed-in user who has consented gets the splash ad request at start; the ad SDK answers
 * without an ad and the splash screen goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdStartTest {

    private CloudServer cloud;
    private Application app;
    private final List<String> adLog = new ArrayList<>();

    @Before
    public void startStandIns() throws IOException {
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
        // The app's start leaves the ad SDK uninitialised; ad tests that ran before may have set it up.
        com.qihoo.sdk.qhadsdk.QHAdSdk.contextOfAdSdk = null;
        com.qihoo.sdk.qhadsdk.QHAdSdk.qHAdConfig = null;
        AdLogger.setLogListener(new QHAdLogListener() {
            @Override
            public void onLog(String level, String tag, String msg) {
                adLog.add(level + " " + msg);
            }
        });
    }

    @After
    public void stopStandIns() {
        AdLogger.setLogListener(null);
        cloud.stop();
    }

    @Test
    public void splashAdAnswersNoAdAndTheSignedInUserReachesTheMainScreen() {
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        SweeperPrefs.setPrivacyPolicyFlag(app, 1);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(adLog.toString(), adLog.contains("e QHAdSdk未被初始化"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainEntryActivityV2.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
