package com.qihoo.smarthome.sweeper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.db.GreenDaoUtil;
import com.qihoo.smarthome.app.features.main.InviteDialogActivity;
import com.qihoo.smarthome.app.global.NotificationAgentActivity;
import com.qihoo.smarthome.app.push.Const;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

/**
 * Pushes to the signed-in user on the main screen: a received share, message-center messages and
 * a robot's fault, with what their notifications open.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenNotificationsTest {

    private Application app;
    private CloudServer cloud;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-F");
        System.setProperty("sweeper.ota.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        // The sign-in keeps the account's push key with the user.
        UserInfo user = UserInfoManager.getInstance(app).getUserInfo();
        user.setPushKey("key-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        // Consent given on an earlier start: the SDKs start with the application.
        SweeperPrefs.setPrivacyPolicyFlag(app, 1);
        SweeperApplication.getInstance().initSdk();
        // The start's keep-alive command (the stored choice reads on) goes to the push service.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void stopCloud() {
        cloud.stop();
        // The message box's store is process-wide: the pushed messages leave with the test.
        GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().deleteAll();
    }

    /** A push as the push service hands it to the app (devType 0: the host's, 3: a robot's). */
    private static void push(String id, int devType, JSONObject data) throws Exception {
        String head = new JSONObject().put("devType", devType).put("encrypt", 0)
                .put("data", Base64.encodeToString(data.toString().getBytes("utf-8"), Base64.NO_WRAP)).toString();
        com.qihoo.pushsdk.client.PushManager.getClient().onMessage(id, head);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void aReceivedSharesNotificationOpensTheInviteDialog() throws Exception {
        push("m-share", 0, new JSONObject().put("type", Const.PushType.DeviceShare)
                .put("data", new JSONObject().put("sn", "SN-S").put("nickName", "Alice").put("devType", 3)));

        Intent tap = shadowOf(notification(8740).contentIntent).getSavedIntent();
        Robolectric.buildActivity(InviteDialogActivity.class, tap).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = new ArrayList<>();
        AppStart.collectTexts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Alice wants to share a robot with you."));
    }

    @Test
    public void messageCenterPushesShowOnTheMessagesTab() throws Exception {
        for (int i = 1; i <= 2; i++) {
            push("m-center-" + i, 0, new JSONObject().put("type", Const.PushType.MessageCenter).put("data",
                    new JSONObject().put("subType", 2).put("taskid", "t-" + i).put("createTime", 1700000000L + i)
                            .put("data", new JSONObject().put("title", "News " + i).put("content", "Firmware " + i + " is out"))));
        }

        MainEntryActivityV2 main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        main.findViewById(R.id.tab_message).performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 1000 && !shown.contains("Firmware 1 is out"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.clear();
            AppStart.collectTexts(main.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("System messages"));
        assertTrue(shown.toString(), shown.contains("Firmware 2 is out"));
        assertTrue(shown.toString(), shown.contains("Firmware 1 is out"));
    }

    @Test
    public void aRobotsFaultNotificationOpensTheRobotsPage() throws Exception {
        SweeperErrorHandler.setErrorDesc(Collections.singletonMap(2001, "The main brush is stuck"));
        // The robot's status report names the fault it stopped on.
        JSONObject fault = new JSONObject().put("infoType", "20001").put("data", new JSONObject()
                .put("mode", "pause").put("elecReal", 60).put("errorState", new org.json.JSONArray().put(2001)));
        push("m-fault", 3, new JSONObject().put("event", 4).put("sn", "SN-F").put("taskid", "t-1")
                .put("createTime", 1700000000L).put("data", fault.toString()));
        Robolectric.buildService(PushReceiverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 1000 && notification(8742) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent tap = shadowOf(notification(8742).contentIntent).getSavedIntent();
        assertEquals(NotificationAgentActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(NotificationAgentActivity.class, tap).setup();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainEntryActivityV2.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainEntryActivityV2.class, main).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("main", page.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals("SN-F", page.getStringExtra("sn"));
    }
}
