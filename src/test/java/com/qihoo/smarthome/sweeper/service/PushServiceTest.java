package com.qihoo.smarthome.sweeper.service;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.smarthome.app.push.MsgQueueProvider;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.net.entity.DeviceInfo;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.TimeZone;

import org.robolectric.util.ReflectionHelpers;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robot reports pushed to the app: the push queue (MsgQueueProvider) or the push broadcast that
 * SweeperApplication registers start PushReceiverService, which applies the report to the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        DeviceInfo robot = new DeviceInfo();
        robot.setSn("SN-P1");
        robot.setTitle("Hall");
        robot.setHardware("S7");
        SweeperManager.syncDevices(Collections.singletonList(robot));
    }

    /** A push as the push client hands it on: the robot's event in a PushHead, data Base64-free. */
    private static String payload(int event, String infoType, JSONObject data) throws Exception {
        return payload(event, infoType, "t-1", data);
    }

    private static String payload(int event, String infoType, String taskId, JSONObject data) throws Exception {
        JSONObject protocol = new JSONObject().put("infoType", infoType).put("data", data);
        JSONObject eventHead = new JSONObject().put("event", event).put("sn", "SN-P1").put("taskid", taskId)
                .put("createTime", 1700000000L).put("data", protocol.toString());
        return new JSONObject().put("devType", 3).put("encrypt", 0).put("data", eventHead.toString()).toString();
    }

    private static void queue(Application app, String payload) {
        ContentValues values = new ContentValues();
        values.put("payload", payload);
        app.getContentResolver().insert(MsgQueueProvider.URI, values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void run(Intent started) throws InterruptedException {
        assertNotNull(started);
        assertEquals(PushReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushReceiverService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 1000 && SweeperManager.getOrCreate("SN-P1").getSweeper().getBatteryUse() == 0; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aQueuedStatusReportUpdatesTheRobot() throws Exception {
        queue(app, payload(4, "20001", new JSONObject().put("mode", "sweep").put("elecReal", 76)));

        run(shadowOf(app).getNextStartedService());

        Sweeper robot = SweeperManager.getOrCreate("SN-P1").getSweeper();
        assertEquals(76, robot.getBatteryUse());
        assertEquals(1, robot.getState());
        assertEquals(1, robot.getOnline());
        // The queue is drained: the report is handed on once.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void thePushBroadcastStartsTheServiceWithItsPayload() throws Exception {
        Intent push = new Intent("com.qihoo.smarthome.sweeper.service.PushReceiver.ACTION");
        push.putExtra("payload", payload(4, "20001", new JSONObject().put("mode", "charge").put("elecReal", 40)));
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        run(shadowOf(app).getNextStartedService());

        assertEquals(40, SweeperManager.getOrCreate("SN-P1").getSweeper().getBatteryUse());
        assertEquals(3, SweeperManager.getOrCreate("SN-P1").getSweeper().getState());
    }

    @Test
    public void theRobotsReplyToAPagesCommandReachesThatPage() throws Exception {
        CloudServer cloud = CloudServer.start();
        try {
            ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
            System.setProperty("sweeper.api.url", cloud.url());
            cloud.clean().robotOnline("SN-P1", "Hall", "S7");
            CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
            Bundle args = new Bundle();
            args.putString("sn", "SN-P1");
            // The page the more-options panel opens for the robot's timers: it asks the robot for them.
            FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class,
                    new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "sweep_plan").putExtras(args)).setup().get();
            for (int i = 0; i < 1000 && cloud.clean().commands("SN-P1").isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            JSONObject asked = cloud.clean().commands("SN-P1").get(0);
            assertEquals("21002", asked.getString("infoType"));
            RecyclerView timers = page.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_view);

            float zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
            JSONObject timer = new JSONObject().put("startTime", 36000).put("endTime", 39600).put("active", true)
                    .put("period", new JSONArray().put(1).put(3));
            JSONObject quiet = new JSONObject().put("startTime", 79200).put("endTime", 28800).put("active", false);
            queue(app, payload(10, "21002", asked.getString("taskid"),
                    new JSONObject().put("timeZone", zone).put("value", new JSONArray().put(timer).put(quiet))));
            Robolectric.buildService(PushReceiverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            for (int i = 0; i < 1000 && timers.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // Only the active entry is a timer; the inactive one is the quiet hours.
            assertEquals(1, timers.getAdapter().getItemCount());
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void aRobotsFaultReportIsCountedAndNotified() throws Exception {
        // The fault texts the app keeps from its config (HomeFragment sets them the same way).
        java.util.Map<Integer, String> faults = new java.util.HashMap<>();
        faults.put(2001, "The main brush is stuck");
        SweeperErrorHandler.setErrorDesc(faults);

        queue(app, payload(4, "20003", new JSONObject().put("code", 2001)
                .put("msg", new JSONObject().put("code", 2001))));
        Robolectric.buildService(PushReceiverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        for (int i = 0; i < 1000 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        android.app.Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("The main brush is stuck", notice.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // The fault is kept as the robot's message.
        assertEquals("The main brush is stuck", com.qihoo.smarthome.sweeper.control.SweeperMessageStore.loadFirstMessageBySn("SN-P1").getMsg());
        // Tapping it opens the robot's main page.
        Intent page = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals("SN-P1", page.getStringExtra("sn"));
    }
}
