package schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;
import app.common.TimePickerDialogFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** The single do-not-disturb period: switching it on saves 22:00-08:00 to the robot; equal times are refused. */
@RunWith(RobolectricTestRunner.class)
public class QuietHoursEditFragmentTest {
    private static final String SN = "SN-QH";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        cloud.clean().robotOnline(SN, "Bedroom robot", "S6");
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

    private QuietHoursEditFragment open() throws Exception {
        QuietHoursEditFragment page = new QuietHoursEditFragment();
        Bundle args = new Bundle();
        args.putString("sn", SN);
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The page first asks the robot for its strategy list.
        waitFor(() -> !cloud.clean().commands(SN).isEmpty());
        return page;
    }

    @Test
    public void switchingQuietHoursOnSavesTheDefaultPeriod() throws Exception {
        QuietHoursEditFragment page = open();
        List<JSONObject> commands = cloud.clean().commands(SN);
        assertEquals("21002", commands.get(0).getString("infoType"));

        page.getView().findViewById(R.id.layout_quiet_hours_switch).performClick();
        waitFor(() -> cloud.clean().commands(SN).size() >= 2);
        JSONObject save = cloud.clean().commands(SN).get(1);
        assertEquals("21001", save.getString("infoType"));
        String data = save.getString("data");
        assertTrue(data, data.contains("79200") && data.contains("28800"));
    }

    @Test
    public void anEndTimeEqualToTheStartIsRefusedWithAWarning() throws Exception {
        QuietHoursEditFragment page = open();
        int sent = cloud.clean().commands(SN).size();
        TimePickerDialogFragment endPicker = ReflectionHelpers.getField(page, "endTimePicker");
        page.onTimeSet(endPicker, 22, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(page.getChildFragmentManager().findFragmentByTag("quiet_hours_warn_dialog"));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, cloud.clean().commands(SN).size());
    }
}
