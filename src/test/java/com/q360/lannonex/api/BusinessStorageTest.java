package com.q360.lannonex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.q360.lannonex.api.autoscan.IntervalScheduler;
import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.bean.SocketParams;
import com.q360.lannonex.api.interfaces.IBusinessStorage;
import com.q360.lannonex.api.logic.BusinessStorageImpl;
import com.q360.lannonex.api.logic.HotspotSocketConfigCache;
import com.q360.lannonex.api.logic.guide.GuidePageInfoStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import bootstrap.AppContextHolder;

/**
 * What the app hands the network-configuration SDK before a device is added (the hotspot's
 * socket address, a product's guide pages), and the auto-scan's polling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessStorageTest {

    @Before
    public void setUp() {
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        HotspotSocketConfigCache.getInstance().takePendingParams();
    }

    private static SocketParams params(String ip, int port) {
        SocketParams p = new SocketParams();
        p.ip = ip;
        p.port = port;
        return p;
    }

    @Test
    public void hotspotSocketAddressIsTakenOnce() {
        IBusinessStorage storage = new BusinessStorageImpl();
        storage.saveOnceHotspotSocketConfig(params("127.0.0.1", 65360));
        // Incomplete addresses leave the saved one in place.
        storage.saveOnceHotspotSocketConfig(params("", 1));
        storage.saveOnceHotspotSocketConfig(params("127.0.0.2", 0));

        SocketParams taken = HotspotSocketConfigCache.getInstance().takePendingParams();
        assertEquals("127.0.0.1", taken.ip);
        assertEquals(65360, taken.port);
        assertNull(HotspotSocketConfigCache.getInstance().takePendingParams());
    }

    @Test
    public void guidePagesAreStoredPerProduct() {
        GuidePageInfo info = new GuidePageInfo();
        info.setConnNetGuideUrl("http://127.0.0.1/guide");
        info.setMoreHelpUrl("http://127.0.0.1/help");
        new BusinessStorageImpl().saveGuidePageInfo("pk-a", info);

        GuidePageInfo loaded = new GuidePageInfoStore().loadGuidePageInfo("pk-a");
        assertEquals("http://127.0.0.1/guide", loaded.getConnNetGuideUrl());
        assertEquals("http://127.0.0.1/help", loaded.getMoreHelpUrl());
        assertEquals("", new GuidePageInfoStore().loadGuidePageInfo("pk-b").getConnNetGuideUrl());
    }

    @Test
    public void intervalSchedulerRepeatsUntilQuit() throws Exception {
        IntervalScheduler scheduler = new IntervalScheduler(20);
        AtomicInteger runs = new AtomicInteger();
        scheduler.post(runs::incrementAndGet);
        long end = System.currentTimeMillis() + 20000;
        while (runs.get() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(runs.get() >= 3);

        scheduler.quit();
        shadowOf(Looper.getMainLooper()).idle();
        int stopped = runs.get();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, runs.get());
    }
}
