package com.qihoo.smarthome.sweeper.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qihoo.smarthome.sweeper.base.SweeperBase;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import com.qihoo.smarthome.sweeper.entity.UpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.List;

import app.sweeper3.SweeperDatabase;

/** The device list kept in the robot database, synced from the cloud's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SweeperManagerTest {

    @Before
    public void openDatabase() {
        SweeperDatabase.getInstance().init(RuntimeEnvironment.getApplication());
        SweeperManager.clearAll();
    }

    private static DeviceInfo device(String sn, String title, String hardware) {
        DeviceInfo info = new DeviceInfo();
        info.setSn(sn);
        info.setTitle(title);
        info.setHardware(hardware);
        return info;
    }

    @Test
    public void syncAddsUpdatesAndRemovesRobots() {
        List<SweeperBase> events = new ArrayList<>();
        SweeperManager.getEventProcessor().subscribe(events::add);

        SweeperManager.syncDevices(Arrays.asList(device("SN1", "Kitchen", "S6"), device("SN2", "Hall", "X9")));
        List<Sweeper> stored = SweeperManager.loadAllSweepers();
        assertEquals(2, stored.size());
        assertEquals("S6", SweeperManager.querySweeper("SN1").getModel());
        // Loading hands each row to its device's manager.
        assertEquals("SN2", SweeperManager.get("SN2").getSweeper().getSn());

        SweeperManager.syncDevices(Collections.singletonList(device("SN1", "Living room", "S6")));
        assertEquals("Living room", SweeperManager.querySweeper("SN1").getTitle());
        assertNull(SweeperManager.querySweeper("SN2"));
        assertEquals(2, events.size());
    }

    @Test
    public void supportRowsFollowTheDevicesSupportString() {
        DeviceInfo info = device("SN3", "Study", "S6");
        info.setSupport("{\"sn\":\"other\"}");
        SweeperManager.syncDevices(Collections.singletonList(info));
        // The row belongs to the device, whatever sn the string names.
        assertEquals("SN3", SweeperManager.querySweeperSupport("SN3").getSn());

        // Without a stored row a fresh one for the sn comes back.
        assertEquals("SN4", SweeperManager.querySweeperSupport("SN4").getSn());
    }

    private static UpdateInfo progress(int value) {
        UpdateInfo info = new UpdateInfo();
        info.setProgress(value);
        return info;
    }

    @Test
    public void aSpecialModelsFirmwareUpdateRunsOnByItselfFrom40() {
        SweeperManager.syncDevices(Collections.singletonList(device("SN5", "Bedroom", "S6Pro")));
        SweeperManager.loadAllSweepers();
        UpdateManager update = UpdateManager.getInstance("SN5");
        // The progress timer runs on the main thread; a test clock stands in for it here.
        TestScheduler clock = new TestScheduler();
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> clock);
        try {
            update.setUpdateInfo(progress(20));
            assertTrue(update.isUpdating());
            update.setUpdateInfo(progress(40));
            // 59 steps of one over 33 s carry it to 99.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            int midway = update.getProgress();
            assertTrue("midway=" + midway, midway > 50 && midway < 99);
            // The robot's own figures under 100 no longer count once past 40.
            update.setUpdateInfo(progress(30));
            assertEquals(midway, update.getProgress());
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            assertEquals(99, update.getProgress());

            update.setUpdateInfo(progress(100));
            assertFalse(update.isUpdating());
            assertEquals(100, update.getProgress());
        } finally {
            RxAndroidPlugins.reset();
        }
    }
}
