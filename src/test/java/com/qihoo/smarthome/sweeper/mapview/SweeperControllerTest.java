package com.qihoo.smarthome.sweeper.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sweeper3.SweeperDatabase;
import standin.cloud.CloudServer;

/** The robot card's commands through the stand-in cloud on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweeperControllerTest {
    private CloudServer server;

    /** A robot screen that records what its controller tells it. */
    public static class Card extends SweeperFragment {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStatusChanged(String cmd, String taskid) {
            events.add("sent " + cmd);
        }

        @Override
        public void onCommandResult(String cmd, int code, String msg, String taskid) {
            events.add("refused " + cmd + " " + code);
        }

        @Override
        public void onDataReceived(String cmd, String data, String taskid) {
            events.add("answered " + cmd);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The application opens the robot database on start.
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

    @Test
    public void startSweepReachesTheRobotAndStaysPendingUntilItAnswers() throws Exception {
        server.clean().robotOnline("SN-1", "Living room", "S7");
        CleanClient.getCleanApi().bind("1", "qid-1").blockingFirst();
        Card card = new Card();
        SweeperController controller = new SweeperController("SN-1", card);
        controller.register();

        controller.startSweep();
        assertTrue(controller.isCmdSending("21005"));
        await(() -> !server.clean().commands("SN-1").isEmpty());
        JSONObject sent = server.clean().commands("SN-1").get(0);
        assertEquals("21005", sent.getString("infoType"));
        String taskid = sent.getString("taskid");

        // The push service clears the command and hands the robot's answer on.
        SweeperManager manager = SweeperManager.getOrCreate("SN-1");
        manager.removePendingCommand("21005");
        manager.notifyTaskUpdated(taskid, "21005", "{}");
        assertFalse(controller.isCmdSending("21005"));
        assertEquals("[sent 21005, answered 21005]", card.events.toString());
    }

    @Test
    public void aCommandTheCloudRefusesIsReportedAndNoLongerPending() throws Exception {
        Card card = new Card();
        SweeperController controller = new SweeperController("SN-UNBOUND", card);
        controller.register();

        controller.pauseSweep();
        await(() -> card.events.size() > 1);

        assertEquals("[sent 21017, refused 21017 1004]", card.events.toString());
        assertFalse(controller.isCmdSending("21017"));
    }
}
