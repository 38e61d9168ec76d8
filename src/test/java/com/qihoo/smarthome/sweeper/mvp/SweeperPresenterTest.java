package com.qihoo.smarthome.sweeper.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sweeper3.SweeperDatabase;
import standin.cloud.CleanService;
import standin.cloud.CloudServer;
import sweeper.SweeperCallback;

/** The robot commands a screen sends through its presenter, and the robot's reports it is handed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweeperPresenterTest {
    private CloudServer server;
    /** Each callback the screen got: its name, then its arguments. */
    private final List<List<Object>> calls = new ArrayList<>();
    private final SweeperCallback view = (SweeperCallback) Proxy.newProxyInstance(
            SweeperCallback.class.getClassLoader(), new Class<?>[]{SweeperCallback.class}, (proxy, method, args) -> {
                List<Object> call = new ArrayList<>();
                call.add(method.getName());
                if (args != null) {
                    call.addAll(Arrays.asList(args));
                }
                calls.add(call);
                return null;
            });

    @Before
    public void setUp() throws Exception {
        SweeperDatabase.getInstance().init(RuntimeEnvironment.getApplication());
        server = CloudServer.start();
        System.setProperty("sweeper.api.url", server.url());
        Field cached = CleanClient.class.getDeclaredField("cleanApi");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Object> last(String name) {
        List<Object> found = null;
        for (List<Object> call : calls) {
            if (call.get(0).equals(name)) {
                found = call;
            }
        }
        return found;
    }

    private int count(String name) {
        int n = 0;
        for (List<Object> call : calls) {
            if (call.get(0).equals(name)) {
                n++;
            }
        }
        return n;
    }

    private void bind(String sn) {
        server.clean().robotOnline(sn, "Hall", "S7");
        CleanClient.getCleanApi().bind("1", "qid-1").blockingFirst();
    }

    @Test
    public void commandGoesToTheRobotAndWaitsForItsAnswer() throws Exception {
        bind("SN-P1");
        SweeperPresenter presenter = new SweeperPresenter("SN-P1", view);
        presenter.onCreate();

        String taskId = presenter.setVolume(7);
        await(() -> !server.clean().commands("SN-P1").isEmpty());
        JSONObject sent = server.clean().commands("SN-P1").get(0);
        assertEquals("21024", sent.getString("infoType"));
        assertEquals(7, new JSONObject(sent.getString("data")).getInt("vol"));
        assertEquals(taskId, sent.getString("taskid"));
        // Sent once the cloud took it, under the task id the call returned.
        await(() -> last("onCommandSent") != null);
        assertEquals(Arrays.asList("onCommandSent", "21024", taskId), last("onCommandSent"));
        assertTrue(presenter.hasPendingCmd("21024"));

        // The push service hands the robot's answer to the manager as it does for a reply.
        SweeperManager manager = SweeperManager.getOrCreate("SN-P1");
        manager.removeTask(taskId);
        manager.removePendingCommand("21024");
        manager.notifyTaskUpdated(taskId, "21024", "{\"code\":0}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("onCommandAnswered", "21024", "{\"code\":0}", taskId), last("onCommandAnswered"));
        assertFalse(presenter.hasPendingCmd("21024"));

        // Once the screen is gone it hears no more answers.
        presenter.onDestroy();
        manager.notifyTaskUpdated("other", "21024", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("onCommandAnswered"));
    }

    @Test
    public void refusedCommandIsReportedAndNoLongerPending() throws Exception {
        SweeperPresenter presenter = new SweeperPresenter("SN-UNBOUND", view);
        presenter.onCreate();

        String taskId = presenter.startCharging();
        await(() -> last("onCommandFailed") != null);

        List<Object> failed = last("onCommandFailed");
        assertEquals("21012", failed.get(1));
        assertEquals(CleanService.ERRNO_NO_DEVICE, failed.get(2));
        assertEquals(taskId, failed.get(4));
        assertNull(last("onCommandSent"));
        assertFalse(presenter.hasPendingCmd("21012"));
        presenter.onDestroy();
    }

    @Test
    public void reportsReachTheScreenAsStateMapAndPath() {
        SweeperManager manager = SweeperManager.getOrCreate("SN-P3");
        Sweeper sweeper = new Sweeper();
        sweeper.setSn("SN-P3");
        sweeper.setOnline(1);
        manager.setSweeper(sweeper);
        SweeperPresenter presenter = new SweeperPresenter("SN-P3", view);
        presenter.onCreate();

        MapInfo map = new MapInfo();
        manager.setMapInfo(map);
        manager.notifyStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("onSweepStatusChanged"));
        assertEquals(Arrays.asList("onMapLoaded", map), last("onMapLoaded"));

        // The same map again is no new map; the robot going offline is told once.
        sweeper.setOnline(0);
        manager.notifyStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("onMapLoaded"));
        assertEquals(1, count("onWentOffline"));

        PathInfo path = new PathInfo();
        manager.setPathInfo(path);
        manager.notifyStop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onPathInfo", path), last("onPathInfo"));

        // A report the robot sends on its own reaches the screen with its infotype.
        manager.notifyValueUpdated("20003", "{\"error\":5}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onRobotReport", "20003", "{\"error\":5}"), last("onRobotReport"));
        presenter.onDestroy();
    }
}
