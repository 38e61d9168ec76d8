package com.qihoo.smarthome.app.features.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

/**
 * The feedback page that a feedback request opens (my center's row, the rating dialog) sends the
 * text with the robot's model, the contact and a picked picture to the cloud and thanks the user;
 * the contact and the text are checked first, and a failed upload says so.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackFragmentTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = CloudServer.start();
        System.setProperty("sweeper.api.url", cloud.url());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private Activity open() {
        PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(app),
                new Intent("com.qihoo.smarthome.open.feedback.ACTION").putExtra("model", "S7"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBackActivity.class, started).setup().get();
    }

    private static void submit(Activity page, String content, String contact) {
        ((EditText) page.findViewById(R.id.fb_content_et)).setText(content);
        ((EditText) page.findViewById(R.id.fb_contact_et)).setText(contact);
        page.findViewById(R.id.btn_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aFeedbackOpenedByNameReachesTheCloud() throws Exception {
        // The signed-in user's robots, as the home screen lists them.
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        UserInfo user = new UserInfo();
        user.qid = "1001";
        UserInfoManager.getInstance(app).setUserInfo(user);
        app.getSharedPreferences("smart_home_user_1001", 0).edit().putString("my_sweeper_feedback_string", "S7:SN1").commit();
        Activity page = open();
        File picture = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        android.app.Fragment fragment = page.getFragmentManager().findFragmentById(R.id.content_fragment);
        fragment.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("result", picture.getPath()));

        submit(page, "The robot stops in the hall", "ann@example.com");
        waitFor(() -> app.getString(R.string.submit_succ_prompt).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cloud.clean().feedbacks().size());
        Map<String, String> sent = cloud.clean().feedbacks().get(0);
        assertEquals("The robot stops in the hall\nmodel=S7\n\nS7:SN1", sent.get("content"));
        assertEquals("ann@example.com", sent.get("contact"));
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP), sent.get("file0"));
    }

    @Test
    public void theContactAndTheTextAreCheckedBeforeSending() {
        Activity page = open();
        String[][] cases = {
                {"The robot stops in the hall", "\u5b89\u5a1c", page.getString(R.string.fb_commit_failed_not_chinese_char)},
                {"The robot stops in the hall", "1234", page.getString(R.string.fb_commit_failed_num_short_char)},
                {"The robot stops in the hall", "ann@", page.getString(R.string.fb_commit_failed_email_error_char)},
                {"  ", "12345", page.getString(R.string.fb_commit_failed_null)},
                {"Stops", "", page.getString(R.string.fb_commit_failed_too_short)},
        };
        for (String[] c : cases) {
            submit(page, c[0], c[1]);
            assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(cloud.clean().feedbacks().isEmpty());
    }

    @Test
    public void aFailedUploadShowsTheNetworkError() throws Exception {
        System.setProperty("sweeper.api.url", "http://127.0.0.1:9/");
        Activity page = open();
        submit(page, "The robot stops in the hall", "");
        waitFor(() -> app.getString(R.string.error_network_anomaly).equals(ShadowToast.getTextOfLatestToast()));
    }
}
