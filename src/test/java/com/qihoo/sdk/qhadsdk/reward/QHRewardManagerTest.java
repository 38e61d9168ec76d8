package com.qihoo.sdk.qhadsdk.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo.sdk.qhadsdk.QHAdConfig;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.sdk.qhadsdk.model.AdConfig;
import com.qihoo.sdk.qhadsdk.reward.config.QHRewardConfigListener;
import com.qihoo.sdk.qhadsdk.reward.entity.QHRewardConfigEntity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfigManager2;
import unnamed.CacheTimeStore;
import unnamed.JsonUtils;
import unnamed.RewardConfigStore;
import unnamed.StatReporter;

/**
 * The reward config: a cached config younger than its expire time is used without asking the ad
 * server for the config again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QHRewardManagerTest {
    private HttpServer server;
    private final List<String> paths = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            byte[] body = "{\"count\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("qhadsdk.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
        StatReporter.enabled = false;
        QHAdSdk.contextOfAdSdk = RuntimeEnvironment.getApplication();
        QHAdSdk.qHAdConfig = new QHAdConfig.Builder().appKey("app-key-1").qid("q1").build();
    }

    @After
    public void tearDown() {
        System.clearProperty("qhadsdk.api.url");
        server.stop(0);
        AdConfigManager2.getInstance().setAdConfig(null);
        QHAdSdk.contextOfAdSdk = null;
        QHAdSdk.qHAdConfig = null;
    }

    @Test
    public void freshCachedConfigIsUsedWithoutFetchingItAgain() throws Exception {
        QHRewardConfigEntity cached = JsonUtils.fromJson("{\"switch_main\":1,\"switch_sjws\":1,\"video_cnt\":3,"
                + "\"gift_url\":\"https://gift.example/1\",\"expire\":3600}", QHRewardConfigEntity.class);
        RewardConfigStore.saveRewardConfig("q1", cached);
        CacheTimeStore.saveLastCacheTime("102001");
        AdConfigManager2.getInstance().setAdConfig(new AdConfig());

        QHRewardManager.getInstance().getRewardConfig(new QHRewardConfigListener() {
            @Override public void onRewardConfigSuccess(QHRewardConfigEntity entity) { results.add("success:" + entity.getGiftUrl()); }
            @Override public void onRewardConfigFailed(String msg) { results.add("failed:" + msg); }
            @Override public void onRewardConfigEmpty() { results.add("empty"); }
        });
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("[success:https://gift.example/1]", results.toString());
        synchronized (paths) {
            assertTrue(paths.toString(), !paths.contains("/v1/advertisement/config"));
            assertTrue(paths.toString(), paths.contains("/ac/adPrize/queryWatchRecord"));
        }
    }
}
