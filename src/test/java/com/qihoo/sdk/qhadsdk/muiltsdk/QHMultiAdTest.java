package com.qihoo.sdk.qhadsdk.muiltsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.QHSplashAd;
import com.qihoo.sdk.qhadsdk.data.AdHelper;
import com.qihoo.sdk.qhadsdk.data.resource.ImageAdCache;
import com.qihoo.sdk.qhadsdk.data.rule.AdCacheExpireData;
import com.qihoo.sdk.qhadsdk.model.AdConfig;
import com.qihoo.sdk.qhadsdk.model.AdModel;
import com.qihoo.sdk.qhadsdk.util.Md5Utils;
import com.qihoo.sdk.qhadsdk.view.SplashAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import unnamed.AdConfigManager2;
import unnamed.StatReporter;

/**
 * The multi-ad entry (own splash ad or business ad) as it runs over the local ad server and the
 * ad networks' stand-ins, which never have an ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHMultiAdTest {
    private static final String AD_LIST = "{\"code\":0,\"data\":{\"config\":{\"cache_expire\":600},\"list\":["
            + "{\"id\":\"a1\",\"start_time\":\"0\",\"end_time\":\"9999999999999\","
            + "\"resource_info\":{\"type\":1,\"url\":{\"lg\":\"http://127.0.0.1/a1.png\"}},"
            + "\"show_info\":{\"times\":0,\"duration\":5,\"frequency\":0}}]}}";

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private String adList = AD_LIST;
    private HttpServer server;
    private final List<String> listQueries = new ArrayList<>();
    private final List<String> results = new ArrayList<>();
    private ActivityController<Activity> host;
    private Activity activity;
    private int cachedImages;

    private final QHMultiAd.IMultiAdCallback callback = new QHMultiAd.IMultiAdCallback() {
        @Override public void onAdShow() { results.add("show"); }
        @Override public void onAdClicked(int appId, QHSplashAd.QhJumpInfo info) { results.add("click"); }
        @Override public void onClose() { results.add("close"); }
        @Override public void onException(int code, String message) { results.add(code + ":" + message); }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = new byte[0];
            int status = 404;
            if (exchange.getRequestURI().getPath().equals("/v1/app/advertisement/list")) {
                synchronized (listQueries) {
                    listQueries.add(exchange.getRequestURI().getRawQuery());
                }
                body = adList.replace("PORT", "" + server.getAddress().getPort()).getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else if (exchange.getRequestURI().getPath().equals("/a1.png")) {
                body = Base64.getDecoder().decode(PNG);
                status = 200;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("qhadsdk.api.url", "http://127.0.0.1:" + server.getAddress().getPort());

        StatReporter.enabled = false;
        QHAdSdk.contextOfAdSdk = RuntimeEnvironment.getApplication();
        QHAdSdk.qHAdConfig = new QHAdConfig.Builder().appKey("app-key-1").build();
        AdConfigManager2.getInstance().setAdConfig(null);
        // Counts the last step of each ad list fetch: its image handed to the image cache.
        ImageAdCache.cache = new ImageAdCache() {
            @Override
            public void cache(String url, int width, int height) {
                cachedImages++;
                super.cache(url, width, height);
            }
        };
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
    }

    @After
    public void tearDown() {
        System.clearProperty("qhadsdk.api.url");
        server.stop(0);
        QHAdSdk.contextOfAdSdk = null;
        QHAdSdk.qHAdConfig = null;
        AdConfigManager2.getInstance().setAdConfig(null);
        ImageAdCache.cache = null;
    }

    private void useConfig(String json) {
        AdConfigManager2.getInstance().setAdConfig(new Gson().fromJson(json, AdConfig.class));
    }

    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(results.toString(), count, results.size());
    }

    /** The fetched list is stored with its expiry (600 s) once the ad server has answered. */
    private void awaitStoredList() throws InterruptedException {
        for (int i = 0; i < 1000 && AdCacheExpireData.getCacheExpireTime() != 600; i++) {
            Thread.sleep(20);
        }
        assertEquals(600, AdCacheExpireData.getCacheExpireTime());
    }

    /**
     * Each own splash show fetches the ad list again, and the fetch ends with the list's image
     * handed to the image cache on the main looper. A test waits for that, so that no step of its
     * fetches runs after tearDown has cleared the SDK's context.
     */
    private void awaitCachedImages(int count) throws InterruptedException {
        for (int i = 0; i < 1000 && cachedImages < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, cachedImages);
    }

    @Test
    public void ownSplashAdIsFetchedFromTheAdServerAndThenReadFromTheCache() throws Exception {
        useConfig("{\"config\":{\"launch\":{\"inner\":{\"switch\":1}}}}");

        // First show: no list is cached yet, so the cache counts as expired (3002) while the list
        // is fetched from the ad server and stored.
        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(1);
        assertTrue(results.get(0), results.get(0).startsWith("3002:"));
        for (int i = 0; i < 1000 && listQueries.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Uri query = Uri.parse("http://x/?" + listQueries.get(0));
        String sign = Md5Utils.md5("app-key-1" + query.getQueryParameter("time") + query.getQueryParameter("ns")).toLowerCase();
        assertEquals("app-key-1", query.getQueryParameter("appkey"));
        assertEquals(sign, query.getQueryParameter("sign"));

        // Second show: the stored list is read; its only ad may be shown 0 times, so no ad (2002).
        awaitStoredList();
        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("2002:"));
        awaitCachedImages(2);
    }

    @Test
    public void ownSplashAdIsShownCountedDownAndClosedBySkip() throws Exception {
        useConfig("{\"config\":{\"launch\":{\"inner\":{\"switch\":1}}}}");
        adList = AD_LIST.replace("\"times\":0", "\"times\":1").replace("http://127.0.0.1/a1.png", "http://127.0.0.1:PORT/a1.png");

        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(1);
        awaitStoredList();
        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(2);
        assertEquals("show", results.get(1));

        SplashAdView ad = findAdView(activity.findViewById(android.R.id.content));
        assertEquals("Skip 5", ad.countdownView.getText().toString());
        ad.countdownView.performClick();
        awaitResults(3);
        assertEquals("close", results.get(2));

        // The screen stops and comes back: the skipped ad does not count down and close again.
        host.pause().stop().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(results.toString(), 3, results.size());
        awaitCachedImages(2);
    }

    private static SplashAdView findAdView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SplashAdView) {
                return (SplashAdView) group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void businessAdErrorCountsAsAShowAndHoldsTheNextOneBackForTheInterval() throws Exception {
        useConfig("{\"config\":{\"launch\":{\"business\":{\"switch\":1,\"frequency\":600}}}}");

        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(1);
        assertTrue(results.get(0), results.get(0).startsWith("7001:") && results.get(0).contains("no ad"));

        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("2003:"));
    }

    @Test
    public void noConfigOrNoSdkEndsTheRequestAtOnce() throws Exception {
        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(1);
        assertTrue(results.get(0), results.get(0).startsWith("2001:"));

        useConfig("{\"config\":{\"launch\":{}}}");
        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(2);
        assertTrue(results.get(1), results.get(1).startsWith("2002:"));

        QHAdSdk.qHAdConfig = null;
        QHMultiAd.showSplash(activity, callback, 3000);
        awaitResults(3);
        assertEquals("1000:QHAdSdk未被初始化", results.get(2));
    }

    private static AdModel imageAd(String id, int times) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"start_time\":\"0\",\"end_time\":\"9999999999999\","
                + "\"resource_info\":{\"type\":1,\"url\":{\"lg\":\"http://127.0.0.1/" + id + ".png\"}},"
                + "\"show_info\":{\"times\":" + times + "}}", AdModel.class);
    }

    @Test
    public void ownAdsTakeTurnsUpToTheirShowLimitThenStartOver() {
        AdModel first = imageAd("r1", 1);
        AdModel second = imageAd("r2", 2);
        AdModel video = new Gson().fromJson("{\"id\":\"v\",\"start_time\":\"0\",\"end_time\":\"9999999999999\","
                + "\"resource_info\":{\"type\":2,\"url\":{\"lg\":\"http://127.0.0.1/v.mp4\"}},\"show_info\":{\"times\":9}}", AdModel.class);
        List<AdModel> list = Arrays.asList(video, first, second);
        AdHelper helper = new AdHelper();

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(helper.getShouldShowAd(list).id);
        }
        assertEquals(Arrays.asList("r1", "r2", "r2", "r1"), shown);
        assertNull(helper.getShouldShowAd(Arrays.asList(video)));
        assertNull(helper.getShouldShowAd(new ArrayList<>()));
    }
}
