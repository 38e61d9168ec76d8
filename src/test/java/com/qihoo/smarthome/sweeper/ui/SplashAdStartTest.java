package com.qihoo.smarthome.sweeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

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
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.settings.UserInfoManager;
import standin.cloud.CloudServer;
import unnamed.AdConfigManager2;
import unnamed.SplashAdCache;

/**
 * The splash ad from the start: consent starts the ad SDK, the next start's splash asks the ad
 * server for its config and ads (none cached yet: on to the main screen), and the start after it
 * shows the ad the server was given; skipping it, or its countdown ending, opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdStartTest {

    private CloudServer cloud;
    private Application app;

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
        System.setProperty("qhadsdk.api.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        // The ad SDK is process-wide: ad tests that ran before may have set it up.
        com.qihoo.sdk.qhadsdk.QHAdSdk.contextOfAdSdk = null;
        com.qihoo.sdk.qhadsdk.QHAdSdk.qHAdConfig = null;
        AdConfigManager2.getInstance().setAdConfig(null);
    }

    @After
    public void stopStandIns() {
        System.clearProperty("qhadsdk.api.url");
        cloud.stop();
    }

    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Signs a user in, consents on a first start and lets the next start ask the ad server; nothing
     * is cached yet, so that start opens the main screen, and the ads end in the cache.
     */
    private void consentThenFetchAds(String planId) throws Exception {
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);

        // First start: consent, which starts the SDKs.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(first.get()).receiveResult(nextStarted(), Activity.RESULT_OK, null);
        assertEquals(MainEntryActivityV2.class.getName(), nextStarted().getComponent().getClassName());

        // Next start: the splash asks; nothing is cached yet, so the main screen opens.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainEntryActivityV2.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> AdConfigManager2.getInstance().getAdConfig() != null
                && SplashAdCache.getAdData("100001").contains(planId));
    }

    /** A start whose splash shows a cached ad, its image loaded. */
    private Activity startShowingAnAd() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> {
            ImageView image = splash.findViewById(com.qihoo.sdk.qhadsdk.R.id.iv_ad);
            return image != null && image.getDrawable() != null;
        });
        return splash;
    }

    @Test
    public void theSplashAsksTheAdServerAndShowsTheAdItWasGiven() throws Exception {
        cloud.ads().giveSplashAd("100001", "plan-1", "https://example.com/offer");
        consentThenFetchAds("plan-1");
        Map<String, String> asked = cloud.ads().queries().stream()
                .filter(query -> "/v1/ad/list".equals(query.get("path"))).findFirst().get();
        assertEquals("100001", asked.get("position_id"));
        assertEquals("1001", asked.get("qid"));

        // The start after: the given ad shows until it is skipped.
        Activity splash = startShowingAnAd();
        View skip = splash.findViewById(com.qihoo.sdk.qhadsdk.R.id.tv_countdown);
        assertTrue(skip.isShown());
        skip.performClick();
        assertEquals(MainEntryActivityV2.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anAdLeftAloneOpensTheMainScreenWhenItsCountdownEnds() throws Exception {
        cloud.ads().giveSplashAd("100001", "plan-1", "https://example.com/offer");
        consentThenFetchAds("plan-1");
        Activity splash = startShowingAnAd();

        // The ad counts down 5 s; 6 s is before the SDK's 8-second display watchdog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash still shows the ad after its countdown", started);
        assertEquals(MainEntryActivityV2.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void twoInnerAdsWithAGapDoNotShowOnBackToBackStarts() throws Exception {
        cloud.ads().setInnerFrequency(300);
        cloud.ads().giveSplashAd("100001", "plan-1", "https://example.com/one");
        cloud.ads().giveSplashAd("100001", "plan-2", "https://example.com/two");
        consentThenFetchAds("plan-2");
        startShowingAnAd().findViewById(com.qihoo.sdk.qhadsdk.R.id.tv_countdown).performClick();
        assertEquals(MainEntryActivityV2.class.getName(), nextStarted().getComponent().getClassName());

        // The very next start is inside the 300 s gap: no ad, the main screen opens.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = nextStarted();
        assertNotNull("the other plan's ad shows inside the gap", started);
        assertEquals(MainEntryActivityV2.class.getName(), started.getComponent().getClassName());
    }
}
