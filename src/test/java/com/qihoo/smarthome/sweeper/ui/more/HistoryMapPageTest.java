package com.qihoo.smarthome.sweeper.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SignedInOwner;
import standin.cloud.CloudServer;

/** A clean record's map page ("history_map"), as a tap on a row of the robot's records list opens it. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMapPageTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-H");
        cloud.clean().addRecord("SN-H", "c7", 42, 1800);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theRecordTappedInTheListShowsItsCleanedAreaAndTime() throws Exception {
        FragmentsActivity records = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "sweep_record").putExtra("sn", "SN-H")).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("history_map", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));

        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, next).setup().get();
        // The page asks for the record once its map view has a surface to draw on, which a phone's
        // hardware-drawn window hands it and Robolectric's window does not: the test does it here.
        MapTextureView map = page.findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1200);
        TextView minutes = page.findViewById(R.id.layout_sweep_time).findViewById(R.id.text_value);
        waitFor(() -> "30".contentEquals(minutes.getText()));
        TextView area = page.findViewById(R.id.layout_sweep_area).findViewById(R.id.text_value);
        assertEquals("42", area.getText().toString());
    }
}
