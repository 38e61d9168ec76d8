package com.qihoo.smarthome.sweeper.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.RepeatMode;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.sweeper3.SweeperDatabase;
import standin.cloud.CloudServer;

/** The robot's "more" pages (remote control, settings, repeat mode, messages, voice packets) against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class SweeperMorePagesTest {
    private static final String SN = "SN-MORE";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        cloud.clean().robotOnline(SN, "Study robot", "S6");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDeviceListFlow().blockingFirst().getData().getList());
        SweeperSupport support = new SweeperSupport();
        support.setSn(SN);
        support.setRemoteControl(1);
        support.setLed(1);
        SweeperDatabase.getInstance().getSession().insertOrReplace(support);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static FragmentActivity show(Fragment page, Bundle args) {
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bundle sn() {
        Bundle args = new Bundle();
        args.putString("sn", SN);
        return args;
    }

    private List<String> infoTypes() throws Exception {
        List<String> types = new ArrayList<>();
        for (JSONObject command : cloud.clean().commands(SN)) {
            types.add(command.getString("infoType"));
        }
        return types;
    }

    @Test
    public void remoteControlAsksForTheRobotsEndpointAndTheSweepButtonStartsACleaning() throws Exception {
        RemoteControlFragment page = new RemoteControlFragment();
        show(page, sn());
        waitFor(() -> {
            try {
                return infoTypes().contains("21026");
            } catch (Exception e) {
                return false;
            }
        });

        page.getView().findViewById(R.id.layout_sweep).performClick();
        waitFor(() -> {
            try {
                return infoTypes().contains("21005");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void remoteControlOfARobotWithoutTheFeatureSendsNothing() throws Exception {
        SweeperSupport support = SweeperManager.querySweeperSupport(SN);
        support.setRemoteControl(0);
        SweeperDatabase.getInstance().getSession().insertOrReplace(support);
        show(new RemoteControlFragment(), sn());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.clean().commands(SN).isEmpty());
    }

    @Test
    public void lightRowOfTheGeneralSettingsSendsTheLedSetting() throws Exception {
        GeneralSettingFragment page = new GeneralSettingFragment();
        show(page, sn());
        page.getView().findViewById(R.id.layout_light_on_off).performClick();
        // other pages' status polls for the same robot may be sent too: take the settings command
        waitFor(() -> settingsCommand() != null);
        JSONObject sent = settingsCommand();
        assertEquals("21024", sent.getString("infoType"));
        assertEquals(1, new JSONObject(sent.getString("data")).getInt("led"));
        assertTrue(((CheckBox) page.getView().findViewById(R.id.check_box_switch)).isChecked());
    }

    private JSONObject settingsCommand() {
        for (JSONObject command : cloud.clean().commands(SN)) {
            if ("21024".equals(command.optString("infoType"))) {
                return command;
            }
        }
        return null;
    }

    @Test
    public void repeatModeReturnsThePickedModeAndItsCustomRowOpensTheDayPicker() {
        RepeatModeFragment page = new RepeatModeFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", new RepeatMode(RepeatMode.MODE_ONCE));
        FragmentActivity activity = show(page, args);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        list.findViewHolderForAdapterPosition(RepeatMode.MODE_CUSTOM).itemView.performClick();
        Intent custom = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("custom_repeat_mode", custom.getStringExtra("type"));

        list.findViewHolderForAdapterPosition(RepeatMode.MODE_DAILY).itemView.performClick();
        page.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        RepeatMode picked = (RepeatMode) shadow.getResultIntent().getSerializableExtra("data");
        assertEquals(RepeatMode.MODE_DAILY, picked.mode);
    }

    @Test
    public void turningMessagesOffAsksFirstAndCancelKeepsThemOn() {
        PrefsHelper.setMsgSwitch(RuntimeEnvironment.getApplication(), "", true);
        // As the Messages tab's settings icon opens it.
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "message_setting")).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        page.getView().findViewById(R.id.layout_msg_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment ask = page.getChildFragmentManager().findFragmentByTag("alert_msg_switch_dialog");
        assertNotNull(ask);
        ask.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsHelper.isMsgSwitchOn(RuntimeEnvironment.getApplication(), ""));
        assertTrue(((CheckBox) page.getView().findViewById(R.id.check_box_switch_msg)).isChecked());

        page.getView().findViewById(R.id.layout_msg_on_off).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ask = page.getChildFragmentManager().findFragmentByTag("alert_msg_switch_dialog");
        ask.getView().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefsHelper.isMsgSwitchOn(RuntimeEnvironment.getApplication(), ""));
    }
    @Test
    public void voicePackageListsTheRobotsPacketsAndDownloadSendsOneToTheRobot() throws Exception {
        cloud.clean().publishVoicePacket(SN, new JSONObject().put("id", "p1").put("title", "Classic")
                .put("packetUrl", "http://127.0.0.1/p1.bin").put("packetMd5", "aa").put("packetSize", 1024));
        cloud.clean().publishVoicePacket(SN, new JSONObject().put("id", "p2").put("title", "Cheerful")
                .put("packetUrl", "http://127.0.0.1/p2.bin").put("packetMd5", "bb").put("packetSize", 2048));
        // As the more panel's "Voice package" button opens it.
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, "voice_packet").putExtra("sn", SN)).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cheerful", ((android.widget.TextView) row.findViewById(R.id.text_title1)).getText().toString());
        row.findViewById(R.id.text_status).performClick();
        waitFor(() -> !cloud.clean().commands(SN).isEmpty());
        JSONObject sent = cloud.clean().commands(SN).get(0);
        assertEquals("21027", sent.getString("infoType"));
        JSONObject data = new JSONObject(sent.getString("data"));
        assertEquals("download", data.getString("cmd"));
        assertEquals("http://127.0.0.1/p2.bin", data.getString("url"));
    }

    @Test
    public void myQrCodeShowsTheRobotsInviteCode() throws Exception {
        String code = CleanClient.getCleanApi().getInviteCode(SN).blockingFirst().getData().getInviteCode();
        MyQRCodeFragment page = new MyQRCodeFragment();
        show(page, sn());
        android.widget.ImageView image = page.getView().findViewById(R.id.image_qr_code);
        waitFor(() -> image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        // The unlaid-out image gets one pixel per module; the reader wants it larger.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createScaledBitmap(shown, shown.getWidth() * 8, shown.getHeight() * 8, false);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        com.google.zxing.Result read = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        assertEquals(code + "&360sweeper", read.getText());
    }
    @Test
    public void sweepRecordsListTheRobotsCleansNewestFirst() throws Exception {
        cloud.clean().addRecord(SN, "c1", 20, 1200);
        cloud.clean().addRecord(SN, "c2", 35, 2400);
        SweepRecordFragment page = new SweepRecordFragment();
        show(page, sn());
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        SweepRecordAdapter adapter = (SweepRecordAdapter) list.getAdapter();
        assertEquals("c1", adapter.getLastItem().getCleanId());
    }
}
