package com.qihoo.smarthome.sweeper.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.UpdateManager;
import com.qihoo.smarthome.sweeper.entity.UpdateInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** The robot's firmware page against the stand-in cloud: version check, then the update command. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateFragmentTest {
    private static int count;
    /** One robot per test: the update state of a robot outlives a page. */
    private final String SN = "SN-FW" + (++count);
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        cloud.clean().robotOnline(SN, "Hall robot", "S6");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDeviceListFlow().blockingFirst().getData().getList());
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

    private FirmwareUpdateFragment open() {
        FirmwareUpdateFragment page = new FirmwareUpdateFragment();
        Bundle args = new Bundle();
        args.putString("sn", SN);
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /** Taps update: an online robot at rest is asked first, and its confirm button sends the update. */
    private void confirmUpdate(FirmwareUpdateFragment page, View update) throws Exception {
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment confirm = page.getChildFragmentManager().findFragmentByTag("alert_dialog_update");
        confirm.getView().findViewById(R.id.btn_confirm).performClick();
        // The page watches the upgrade once the cloud has accepted the command.
        waitFor(() -> UpdateManager.getInstance(SN).isUpdating());
    }

    @Test
    public void newerFirmwareIsOfferedAndConfirmingSendsTheUpdateCommand() throws Exception {
        cloud.publish("360SmartIOT_Clean_Fireware_S6", 7, "2.0.7", "quieter motor");
        FirmwareUpdateFragment page = open();
        View update = page.getView().findViewById(R.id.btn_update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        String info = ((TextView) page.getView().findViewById(R.id.text_update_info)).getText().toString();
        assertTrue(info, info.contains("quieter motor"));

        confirmUpdate(page, update);

        JSONObject sent = cloud.clean().commands(SN).get(0);
        assertEquals("21021", sent.getString("infoType"));
        assertEquals(7, new JSONObject(sent.getString("data")).getInt("versionCode"));

        // The robot reports the update done (what the push's 21021 report hands to UpdateManager):
        // the success page opens with its tip and the version it installed.
        UpdateInfo done = new UpdateInfo();
        done.setProgress(100);
        UpdateManager.getInstance(SN).setUpdateInfo(done);
        shadowOf(Looper.getMainLooper()).idle();
        Intent success = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals("firmware_update_success", success.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        FragmentsActivity shown = Robolectric.buildActivity(FragmentsActivity.class, success).setup().get();
        String version = ((TextView) shown.findViewById(R.id.tv_subheading)).getText().toString();
        assertEquals(page.getString(R.string.current_version) + ": 2.0.7", version);
        assertEquals(page.getString(R.string.update_success_tips), ((TextView) shown.findViewById(R.id.text_update_success)).getText().toString());
    }

    @Test
    public void aFailedDownloadShowsItsErrorToThePageWatchingTheUpdate() throws Exception {
        cloud.publish("360SmartIOT_Clean_Fireware_S6", 7, "2.0.7", "quieter motor");
        FirmwareUpdateFragment page = open();
        View update = page.getView().findViewById(R.id.btn_update);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        confirmUpdate(page, update);

        // The robot reports that the download failed: the page stops watching and tells why. An
        // exception that reaches the main thread's handler would end the app on a phone.
        UpdateInfo failed = new UpdateInfo();
        failed.setProgress(-1);
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler phone = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            UpdateManager.getInstance(SN).setUpdateInfo(failed);
            waitFor(() -> page.getChildFragmentManager().findFragmentByTag("dialog_update_tips") != null);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(phone);
        }
        assertEquals("[]", crashes.toString());
        Fragment error = page.getChildFragmentManager().findFragmentByTag("dialog_update_tips");
        assertEquals(page.getString(R.string.error_update_download_failed_and_retry),
                ((TextView) error.getView().findViewById(R.id.text_msg)).getText().toString());
    }

    @Test
    public void currentFirmwareShowsTheLatestVersionTipAndNoButton() throws Exception {
        FirmwareUpdateFragment page = open();
        TextView info = page.getView().findViewById(R.id.text_update_info);
        String latest = page.getString(R.string.latest_version_tips);
        waitFor(() -> latest.contentEquals(info.getText()));
        assertEquals(View.GONE, page.getView().findViewById(R.id.btn_update).getVisibility());
        assertTrue(cloud.clean().commands(SN).isEmpty());
    }
}
