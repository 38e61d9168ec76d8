package com.qihoo.sdk.qhadsdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.sdk.qhadsdk.AdType;
import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.StatReporter;

/** The splash managers over the ad networks' stand-ins, which never have an ad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashAdNetworksTest {
    private final List<String> errors = new ArrayList<>();
    private Activity activity;

    private final QHSplashAd.SplashAdCallback callback = new QHSplashAd.SplashAdCallback() {
        @Override public void onAdClicked(int adType, QHAdSdk.QHAdJumpInfo info) { }
        @Override public void onAdLoadSuccess(int adType) { }
        @Override public void onAdShow(int adType) { errors.add("shown"); }
        @Override public void onAdSkip(int adType) { }
        @Override public void onAdTimeOver(int adType) { }
        @Override public void onClickAdConfig(int adType, QHAdSdk.QHAdJumpInfo info) { }
        @Override public void onException(int adType, int code, String errorMsg) { errors.add(adType + ":" + code + ":" + errorMsg); }
    };

    @Before
    public void setUp() {
        StatReporter.enabled = false;
        // The splash frame reads the slogan from the SDK's config.
        QHAdSdk.qHAdConfig = new QHAdConfig.Builder().build();
        QHAdSdk.contextOfAdSdk = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int contentChildren() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void reaperNeedsInitThenAnswersNoAdWithoutShowingTheFrame() {
        QHSplashAdConfig config = new QHSplashAdConfig.Builder().reaperPositionId("p1").build();
        ReaperSplashAdManager manager = new ReaperSplashAdManager();
        manager.show(activity, config, callback, null);
        assertEquals(AdType.TYPE_AD_REAPER.getValue() + ":3001:ReaperAdSDK is not init", errors.get(0));
        assertEquals(0, contentChildren());

        ReaperSplashAdManager.init(activity, new QHAdConfig.Builder().reaperAppId("id").reaperAppKey("key").build());
        new ReaperSplashAdManager().show(activity, config, callback, null);
        assertEquals(2, errors.size());
        assertTrue(errors.get(1), errors.get(1).startsWith(AdType.TYPE_AD_REAPER.getValue() + ":-1:") && errors.get(1).contains("no ad"));
        // The frame is added before the request but only made visible when an ad is present.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(View.INVISIBLE, content.getChildAt(content.getChildCount() - 1).getVisibility());
    }

    @Test
    public void ubixErrorIsReportedAs7001AndNoFrameIsAdded() {
        QHSplashAdConfig config = new QHSplashAdConfig.Builder().ubixPositionId("u1").build();
        new UbixSplashAdManager().show(activity, config, callback, null);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith(AdType.TYPE_AD_UBIX.getValue() + ":7001:") && errors.get(0).contains("no ad"));
        assertEquals(0, contentChildren());

        // The load watchdog is cancelled by the error, so no second error follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, errors.size());
    }
}
