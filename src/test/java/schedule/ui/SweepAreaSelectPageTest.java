package schedule.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A timed plan's "Choose where to clean": the page shows the map the robot page last had, rooms
 * are picked on it, its confirm button hands them back to the plan, and the plan sent to the
 * robot keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class SweepAreaSelectPageTest {

    private static final String SN = "SN-P1";
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aTimedPlanKeepsTheRoomsPickedOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("smartArea", 1).put("roomSweep", 1).put("sweepAreaInTimer", 1));
        // The robot page gets the robot's map; leaving it (the phone pauses it) keeps the map.
        ActivityController<FragmentsActivity> robotPage = RobotPush.openPageWithRooms(app, SN);
        robotPage.pause();
        RobotPush.waitFor(() -> XCCacheManager.getInstance(app).get(SN + "_mapInfo", MapInfo.class) != null);

        // A new timer, as the plan page's add button opens it.
        FragmentsActivity plan = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "set_time_v2").putExtra("sn", SN).putExtra("timer", new ArrayList<>())
                .putExtra("quiethours", new ArrayList<>()).putExtra("newTimer", true)).setup().get();
        plan.findViewById(R.id.layout_sweep_priority).performClick();
        Intent where = shadowOf(plan).getNextStartedActivityForResult().intent;
        assertEquals("select_sweep_area", where.getStringExtra(FragmentsActivity.EXTRA_TYPE));

        FragmentsActivity select = Robolectric.buildActivity(FragmentsActivity.class, where).setup().get();
        MapView map = select.findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        sweeper.MapPresenter presenter = ReflectionHelpers.getField(
                select.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapPresenter");
        // The page opens with the map the robot page kept, then takes the robot's own.
        RobotPush.waitFor(() -> presenter.getVirtualWallLayer().getShapes().size() == 2
                && !(Boolean) ReflectionHelpers.getField(presenter, "firstLoad"));
        select.findViewById(R.id.radio_room_sweep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RobotPush.tapMap(map, 475, 0);
        TextView confirm = select.findViewById(R.id.tv_right);
        assertEquals(app.getString(R.string.confirm), confirm.getText().toString());
        confirm.performClick();
        assertTrue(select.isFinishing());

        shadowOf(plan).receiveResult(where, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.specified_room_cleaning),
                ((TextView) plan.findViewById(R.id.text_sweep_priority)).getText().toString());
        plan.findViewById(R.id.btn_set_ok).performClick();
        RobotPush.waitFor(() -> lastCommand("21001") != null);
        JSONObject timer = lastCommand("21001").getJSONArray("value").getJSONObject(0);
        assertEquals("[2]", timer.getJSONArray("smartAreaIds").toString());
    }

    /** The data of the last command of this type the robot got through the cloud, or null. */
    private JSONObject lastCommand(String infoType) {
        JSONObject found = null;
        try {
            for (JSONObject command : cloud.clean().commands(SN)) {
                if (command.getString("infoType").equals(infoType)) {
                    found = new JSONObject(command.getString("data"));
                }
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
