package com.qihoo.smarthome.sweeper.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** A clean record's map page, as the record list opens it: page "history_map" with the sn and clean id. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMapPageTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        cloud.clean().robotOnline("SN-H", "Hall robot", "S6");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        cloud.clean().addRecord("SN-H", "c7", 42, 1800);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void theRecordsCleanedAreaAndTimeAreShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "history_map")
                .putExtra("sn", "SN-H")
                .putExtra("cleanId", "c7");
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        // The window hands the map view its surface (what a hardware-drawn window does on a phone);
        // the page then loads the record.
        MapTextureView map = page.findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1200);
        TextView minutes = page.findViewById(R.id.layout_sweep_time).findViewById(R.id.text_value);
        BooleanSupplier shown = () -> "30".contentEquals(minutes.getText());
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(minutes.getText().toString(), shown.getAsBoolean());
        TextView area = page.findViewById(R.id.layout_sweep_area).findViewById(R.id.text_value);
        assertEquals("42", area.getText().toString());
    }
}
