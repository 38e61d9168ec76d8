package com.qihoo.sdk.qhadsdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.StatReporter;

/**
 * The interstitial ad: its plan comes from the local ad server, a business plan goes to the news
 * network's stand-in (never an ad), and the failed request counts against the plan's daily limit;
 * an ad that has loaded is not reported as a load timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHInterstitialAdTest {
    private HttpServer server;
    private final List<String> positions = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private final CountDownLatch imageAnswers = new CountDownLatch(1);
    private String adInfo = "{\"ad_info_id\":\"i1\",\"is_external\":2}";
    private Activity activity;

    private final QHInterstitialAd.InterstitialAdCallback callback = new QHInterstitialAd.InterstitialAdCallback() {
        @Override public void onLoad(int adType) { results.add("load"); }
        @Override public void onError(int adType, int errorCode, String errorReason) { results.add(adType + ":" + errorCode + ":" + errorReason); }
        @Override public void onShow(int adType) { results.add("show"); }
        @Override public void onClick(int adType, QHAdSdk.QHAdJumpInfo info) { results.add("click"); }
        @Override public void onClose(int adType) { results.add("close"); }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/ad/list", exchange -> {
            synchronized (positions) {
                positions.add(exchange.getRequestURI().getRawQuery());
            }
            byte[] body = ("{\"list\":[{\"plan_id\":\"p1\",\"display_times\":1,\"display_interval\":0,"
                    + "\"ad_info\":" + adInfo + "}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // the ad's picture: no picture at this address, answered once the test lets it
        server.createContext("/ad.png", exchange -> {
            try {
                imageAnswers.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("qhadsdk.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        StatReporter.enabled = false;
        QHAdSdk.contextOfAdSdk = RuntimeEnvironment.getApplication();
        QHAdSdk.qHAdConfig = new QHAdConfig.Builder().appKey("app-key-1").businessAdProvider(1).build();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("qhadsdk.api.url");
        server.stop(0);
        QHInterstitialAd.destroy();
        QHAdSdk.contextOfAdSdk = null;
        QHAdSdk.qHAdConfig = null;
    }

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(results.toString(), count, results.size());
    }

    @Test
    public void businessPlanAnswersNoAdAndTheFailureUsesUpTheDailyShow() throws Exception {
        QHInterstitialAdConfig config = new QHInterstitialAdConfig.Builder().iotPositionId("201001").build();

        QHInterstitialAd.getInstance().show(activity, config, callback);
        awaitResults(1);
        assertTrue(positions.get(0), positions.get(0).contains("position_id=201001"));
        assertTrue(results.get(0), results.get(0).startsWith("2:7001:") && results.get(0).contains("no ad"));

        QHInterstitialAd.getInstance().show(activity, config, callback);
        awaitResults(2);
        assertEquals("0:-1:不符合展示条件", results.get(1));
    }

    @Test
    public void anotherPositionsFirstShowLeavesThisPositionsDailyLimit() throws Exception {
        QHInterstitialAdConfig first = new QHInterstitialAdConfig.Builder().iotPositionId("201001").build();
        QHInterstitialAdConfig second = new QHInterstitialAdConfig.Builder().iotPositionId("201002").build();

        QHInterstitialAd.getInstance().show(activity, first, callback);
        awaitResults(1);
        QHInterstitialAd.getInstance().show(activity, second, callback);
        awaitResults(2);
        QHInterstitialAd.getInstance().show(activity, first, callback);
        awaitResults(3);
        assertEquals("0:-1:不符合展示条件", results.get(2));
    }

    @Test
    public void businessPlanWithNoBusinessNetworkSetEndsInAnError() throws Exception {
        QHAdSdk.qHAdConfig = new QHAdConfig.Builder().appKey("app-key-1").build();
        QHInterstitialAdConfig config = new QHInterstitialAdConfig.Builder().iotPositionId("201001").build();

        QHInterstitialAd.getInstance().show(activity, config, callback);
        awaitResults(1);
        assertEquals("0:-1:不支持的广告类型", results.get(0));
    }

    @Test
    public void anAdLoadedBeforeTheTimeoutIsNotReportedAsTimedOut() throws Exception {
        adInfo = "{\"ad_info_id\":\"i1\",\"is_external\":1,\"asset\":{\"type\":1,\"addr\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/ad.png\"}}";
        IotInterstitialAdManager manager = new IotInterstitialAdManager();
        manager.setTimeOut(2000);
        manager.show(activity, new QHInterstitialAdConfig.Builder().iotPositionId("201001").build(), callback, null);
        awaitResults(1);
        assertEquals("load", results.get(0));

        // the picture takes longer than the load timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        imageAnswers.countDown();
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("1:-1:"));
        manager.destroy();
    }
}
