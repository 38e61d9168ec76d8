package schedule.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

    private Application app;
    private FragmentsActivity plan;
    private Intent where;
    private FragmentsActivity select;
    private MapView map;

    /**
     * A new timer's "What to clean" page, as the plan page's add button opens it, once the robot
     * page got the robot's map (these extras on it).
     */
    private sweeper.MapPresenter openWhereToClean(JSONObject mapExtras) throws Exception {
        app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("smartArea", 1).put("roomSweep", 1).put("sweepAreaInTimer", 1));
        // The robot page gets the robot's map; leaving it (the phone pauses it) keeps the map.
        ActivityController<FragmentsActivity> robotPage = RobotPush.openPageWithRooms(app, SN);
        RobotPush.reports(app, SN, "20002", RobotPush.mapWithTwoRooms(6, "c6").put("resolution", mapExtras.optDouble("resolution", 0.05)));
        sweeper.MapPresenter robotMap = ReflectionHelpers.getField(
                robotPage.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapPresenter");
        RobotPush.waitFor(() -> robotMap.getMapInfo() != null && robotMap.getMapInfo().getMapId() == 6);
        robotPage.pause();
        RobotPush.waitFor(() -> XCCacheManager.getInstance(app).get(SN + "_mapInfo", MapInfo.class) != null
                && XCCacheManager.getInstance(app).get(SN + "_mapInfo", MapInfo.class).getMapId() == 6);

        // A new timer, as the plan page's add button opens it.
        plan = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "set_time_v2").putExtra("sn", SN).putExtra("timer", new ArrayList<>())
                .putExtra("quiethours", new ArrayList<>()).putExtra("newTimer", true)).setup().get();
        plan.findViewById(R.id.layout_sweep_priority).performClick();
        where = shadowOf(plan).getNextStartedActivityForResult().intent;
        assertEquals("select_sweep_area", where.getStringExtra(FragmentsActivity.EXTRA_TYPE));

        select = Robolectric.buildActivity(FragmentsActivity.class, where).setup().get();
        map = select.findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        sweeper.MapPresenter presenter = ReflectionHelpers.getField(
                select.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapPresenter");
        // The page opens with the map the robot page kept, then takes the robot's own.
        RobotPush.waitFor(() -> presenter.getVirtualWallLayer().getShapes().size() == 2
                && !(Boolean) ReflectionHelpers.getField(presenter, "firstLoad"));
        return presenter;
    }

    /** Confirms the choice on the page and saves the plan: the timer the robot was sent. */
    private JSONObject confirmAndSave() throws Exception {
        TextView confirm = select.findViewById(R.id.tv_right);
        assertEquals(app.getString(R.string.confirm), confirm.getText().toString());
        confirm.performClick();
        assertTrue(select.isFinishing());
        shadowOf(plan).receiveResult(where, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        plan.findViewById(R.id.btn_set_ok).performClick();
        RobotPush.waitFor(() -> lastCommand("21001") != null);
        return lastCommand("21001").getJSONArray("value").getJSONObject(0);
    }

    @Test
    public void aTimedPlanKeepsTheRoomsPickedOnTheMap() throws Exception {
        openWhereToClean(new JSONObject());
        select.findViewById(R.id.radio_room_sweep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RobotPush.tapMap(map, 475, 0);
        JSONObject timer = confirmAndSave();
        assertEquals(app.getString(R.string.specified_room_cleaning),
                ((TextView) plan.findViewById(R.id.text_sweep_priority)).getText().toString());
        assertEquals("[2]", timer.getJSONArray("smartAreaIds").toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTimedPlanKeepsTheZonePickedAndDraggedIntoARoom() throws Exception {
        // A 10 m x 7.5 m home (25 cm cells): the page's first zone, 2 m wide, lands on the phone's screen.
        sweeper.MapPresenter presenter = openWhereToClean(new JSONObject().put("resolution", 0.25));
        select.findViewById(R.id.radio_area_sweep).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapShape zone = presenter.getBlockAreaLayer().getShapes().get(0);
        // A finger beside the zone moves nothing; one on it picks it and drags it into the study.
        RectF first = new RectF(zone.getBounds());
        RobotPush.tapMap(map, -500, 6000);
        assertEquals(first, zone.getBounds());
        RobotPush.dragMap(map, zone.getBounds().centerX(), zone.getBounds().centerY(), 475, 0);
        assertTrue(zone.isSelected());
        // Saved where it was dragged: centred in the study (its middle at 475, 0).
        JSONArray corners = confirmAndSave().getJSONArray("cleanAreas").getJSONObject(0).getJSONArray("vertexs");
        assertEquals(475, (corners.getJSONArray(0).getInt(0) + corners.getJSONArray(2).getInt(0)) / 2f, 10);
        assertEquals(0, (corners.getJSONArray(0).getInt(1) + corners.getJSONArray(2).getInt(1)) / 2f, 10);
    }

    @Test
    public void aZoneTimerOnAMapTooSmallForZonesFallsBackToTheWholeHouse() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("smartArea", 1).put("sweepAreaInTimer", 1));
        // A saved timer that cleans one zone, opened for editing, and its "What to clean" page.
        ArrayList<SweepStrategy> timers = new ArrayList<>();
        timers.add(new Gson().fromJson("{startTime:36000,period:[1],active:true,unlock:true,workNoisy:'auto',"
                + "cleanAreas:[{vertexs:[[0,0],[500,0],[500,500],[0,500]]}]}", SweepStrategy.class));
        plan = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "set_time_v2").putExtra("sn", SN).putExtra("timer", timers)
                .putExtra("quiethours", new ArrayList<>()).putExtra("index", 0)).setup().get();
        plan.findViewById(R.id.layout_sweep_priority).performClick();
        where = shadowOf(plan).getNextStartedActivityForResult().intent;
        select = Robolectric.buildActivity(FragmentsActivity.class, where).setup().get();
        map = select.findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        // The robot has no map yet: it reports a single cell.
        RobotPush.reports(app, SN, "20002", new JSONObject().put("mapId", 7).put("cleanId", "").put("width", 1).put("height", 1)
                .put("resolution", 0.05).put("x_min", 0).put("y_min", 0)
                .put("map", Base64.encodeToString(new byte[]{0x10, 0}, Base64.NO_WRAP)));
        sweeper.MapPresenter presenter = ReflectionHelpers.getField(
                select.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapPresenter");
        RobotPush.waitFor(() -> !(Boolean) ReflectionHelpers.getField(presenter, "firstLoad"));

        // The greyed zone item is not ticked: the page falls back to the whole house.
        assertEquals(View.VISIBLE, select.findViewById(R.id.radio_total_sweep).findViewById(R.id.layout_icon).getVisibility());
        assertEquals(View.INVISIBLE, select.findViewById(R.id.radio_area_sweep).findViewById(R.id.layout_icon).getVisibility());
        assertEquals("[]", confirmAndSave().getJSONArray("cleanAreas").toString());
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
