package com.qihoo.smarthome.sweeper.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.sweeper.db.DaoMaster;
import app.sweeper.db.DaoSession;

/** The robot database (greenDAO) and the two-level string cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SweeperStoreTest {

    private DaoSession openSession() {
        Context context = RuntimeEnvironment.getApplication();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "test-sweeper-db");
        return new DaoMaster(helper.getWritableDb()).newSession();
    }

    @Test
    public void storesRobotsAndTheirMessages() {
        DaoSession session = openSession();
        Sweeper sweeper = new Sweeper();
        sweeper.setSn("SN100");
        sweeper.setTitle("Kitchen");
        sweeper.setState(3);
        session.insertOrReplace(sweeper);
        session.getSweeperMessageDao().insert(new SweeperMessage(null, 1, 1000L, 6023, "SN100", "done"));
        session.getSweeperMessageDao().insert(new SweeperMessage(null, 1, 2000L, 2001, "SN100", "stuck"));
        session.insertOrReplace(new DeviceInfo(3, "SN100", "Kitchen", "C60", "1.0", 10, 1, 1, "q1", "", "", 5L, "", ""));
        DaoSession reopened = openSession();

        Sweeper loaded = reopened.load(Sweeper.class, "SN100");
        List<SweeperMessage> messages = reopened.getSweeperMessageDao().loadAll();

        assertEquals("Kitchen", loaded.getTitle());
        assertEquals(3, loaded.getState());
        assertEquals("C60", reopened.load(DeviceInfo.class, "SN100").getHardware());
        assertEquals(2, messages.size());
        assertEquals("stuck", messages.get(1).getMsg());
        // Ids come from AUTOINCREMENT, one after the other.
        assertEquals(messages.get(0).getId() + 1, (long) messages.get(1).getId());
    }

    @Test
    public void cachesValuesInMemoryAndOnDisk() throws Exception {
        XCCacheManager cache = XCCacheManager.getInstance(RuntimeEnvironment.getApplication());
        assertNull(cache.get("missing"));

        cache.put("wifi", "{\"ssid\":\"home\"}");
        String value = null;
        for (int i = 0; i < 2000 && value == null; i++) {
            // put runs on the cache's own threads
            value = cache.get("wifi");
            Thread.sleep(10);
        }

        assertEquals("{\"ssid\":\"home\"}", value);
    }
}
