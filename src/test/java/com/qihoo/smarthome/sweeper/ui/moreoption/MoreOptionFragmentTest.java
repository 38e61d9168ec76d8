package com.qihoo.smarthome.sweeper.ui.moreoption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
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
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** The robot's "more" grid: its buttons open the robot's pages or send it a command. */
@RunWith(RobolectricTestRunner.class)
public class MoreOptionFragmentTest {
    private static final String SN = "SN-OPT";
    private CloudServer cloud;
    private FragmentActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        cloud.clean().robotOnline(SN, "Lounge robot", "S6");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDeviceListFlow().blockingFirst().getData().getList());

        MoreOptionFragment page = new MoreOptionFragment();
        Bundle args = new Bundle();
        args.putString("sn", SN);
        page.setArguments(args);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        grid = page.getView().findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Clicks the grid button with this title. */
    private void tap(int titleRes) {
        String title = activity.getString(titleRes);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            android.widget.TextView text = holder.itemView.findViewById(R.id.text_title);
            if (text != null && title.contentEquals(text.getText())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + title);
    }

    @Test
    public void systemUpdateOpensTheFirmwarePageOfThisRobot() {
        tap(R.string.system_update);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("firmware_update", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals(SN, next.getStringExtra("sn"));
    }

    @Test
    public void findSweeperAsksTheRobotToAnnounceItself() throws Exception {
        tap(R.string.find_sweeper);
        BooleanSupplier sent = () -> !cloud.clean().commands(SN).isEmpty();
        for (int i = 0; i < 1000 && !sent.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(sent.getAsBoolean());
        JSONObject command = cloud.clean().commands(SN).get(0);
        assertEquals("21020", command.getString("infoType"));
        assertEquals(3010, new JSONObject(command.getString("data")).getInt("ctrlCode"));
    }
}
