package com.qihoo.smarthome.app.push;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.pushsdk.client.PushManager;
import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as the push client hands them on, with this delegate as the app's listener (as
 * SweeperApplication.initSdk sets it through PushSdk.init): robot payloads go to the app's message
 * queue, host pushes to the app's broadcasts, message store and notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDelegateTest {

    private Application application;
    private PushManager.PushEventListener client;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // Each test has a new application: the process-wide singletons start again with it.
        ReflectionHelpers.setStaticField(PushDelegate.class, "mInstance", null);
        ReflectionHelpers.setStaticField(app.push.PushDelegate.class, "instance", null);
        // The SDK start that SplashActivity runs on consent sets this delegate as the push SDK's
        // listener; the client is what the push service hands each message to.
        SweeperApplication.getInstance().initSdk();
        client = PushManager.getClient();
        // The start's keep-alive command (the stored choice reads on) goes to the push service.
        shadowOf(application).clearStartedServices();
    }

    private void signIn(String pushKey) {
        CamUserInfo user = new CamUserInfo();
        user.qid = "q-1";
        user.sessionId = "sid-1";
        user.pushKey = pushKey;
        AccUtil.getInstance().save(user);
    }

    private static String head(int devType, String data) throws Exception {
        return new JSONObject().put("devType", devType).put("encrypt", 0)
                .put("data", Base64.encodeToString(data.getBytes("utf-8"), Base64.NO_WRAP)).toString();
    }

    @Test
    public void aRobotPushIsDecodedIntoTheMessageQueueAndReachesThePushService() throws Exception {
        signIn("key-1");
        String event = new JSONObject().put("event", 1).put("sn", "SN-D1").toString();
        client.onMessage("m-robot", head(3, event));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull(started);
        assertEquals(PushReceiverService.class.getName(), started.getComponent().getClassName());
        JSONObject queued = new JSONObject(started.getStringExtra("payload"));
        assertEquals(3, queued.getInt("devType"));
        assertEquals("SN-D1", new JSONObject(queued.getString("data")).getString("sn"));
    }

    @Test
    public void withoutAPushKeyEveryMessageIsDropped() throws Exception {
        signIn(null);
        client.onMessage("m-nokey", head(3, "{\"sn\":\"SN-D1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(application).getNextStartedService());
    }

    @Test
    public void aCancelledShareRefreshesTheRobotListOnce() throws Exception {
        signIn("key-1");
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(application).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));

        String share = head(0, new JSONObject().put("type", Const.PushType.CancleShare).toString());
        client.onMessage("m-share", share);
        client.onMessage("m-share", share);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void aMessageCenterPushIsStoredListedAndNotified() throws Exception {
        signIn("key-1");
        JSONObject message = new JSONObject().put("type", Const.PushType.MessageCenter).put("data",
                new JSONObject().put("subType", 2).put("taskid", "t-9").put("createTime", 1700000000L)
                        .put("data", new JSONObject().put("title", "New firmware").put("content", "Version 2 is out")));
        client.onMessage("m-center", head(0, message.toString()));
        shadowOf(Looper.getMainLooper()).idle();

        android.database.Cursor cursor = application.getContentResolver().query(SystemMessageProvider.URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(2, cursor.getInt(1));
        assertEquals("New firmware", cursor.getString(4));
        assertEquals("Version 2 is out", cursor.getString(5));
        cursor.close();
        android.app.NotificationManager manager = (android.app.NotificationManager)
                application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New firmware", shadowOf(manager).getNotification(8741).extras.getString("android.title"));
    }
}
