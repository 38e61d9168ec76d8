package app.sweeper.ui;

import android.app.Application;
import android.graphics.PointF;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import app.carpet.SweepAreaOverlay;
import app.sweeper.overlay.CircleAreaOverlay;
import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

/** The carpet page as the robot page's more options open it ("Carpet settings"), on a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CarpetAdjustPageTest {

    private static final String SN = "SN-C1";
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private FragmentsActivity carpetPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("smartArea", 1).put("supportCarpetAdjust", 1));
        return RobotPush.openFromMore(app, SN, app.getString(R.string.carpet_setting), "carpet_adjust");
    }

    private static sweeper.MapPresenter layers(FragmentsActivity carpet) {
        return ReflectionHelpers.getField(carpet.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapLayerManager");
    }

    @Test
    public void theWholeMapShowsAndARoomTappedWhereItShowsTurnsCarpet() throws Exception {
        FragmentsActivity carpet = carpetPage();
        MapView map = carpet.findViewById(R.id.view_sweeper_map);
        RobotPush.waitFor(() -> RobotPush.showsTheWholeMap(map));
        // One-key carpets start with every room; the Study tapped on the map is taken off, then back on.
        carpet.findViewById(R.id.layout_one_key).performClick();
        sweeper.MapPresenter layers = layers(carpet);
        SweepAreaOverlay rooms = layers.getVirtualWallLayer();
        RobotPush.tapMap(map, 475, 0);
        assertEquals("[Hall]", RobotPush.selectedRooms(rooms));
        assertEquals(-1, layers.getRoomLayer().getAreaIdByRoom(2));
        RobotPush.tapMap(map, 475, 0);
        assertEquals("[Hall, Study]", RobotPush.selectedRooms(rooms));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoundZoneDraggedReachesTheRobotWhereItWasDragged() throws Exception {
        FragmentsActivity carpet = carpetPage();
        MapView map = carpet.findViewById(R.id.view_sweeper_map);
        carpet.findViewById(R.id.layout_add_sweep_area_circle).performClick();
        // The zone lands near a random point; once the surface has drawn it, it is dragged to the map's middle.
        PointF placed = ((CircleAreaOverlay) layers(carpet).getRoomLayer().getShapes().get(0)).getCenter();
        RobotPush.drawMap(map);
        RobotPush.dragMap(map, placed.x, placed.y, 0, 0);
        carpet.findViewById(R.id.layout_confirm).performClick();
        RobotPush.waitFor(() -> sweepSent() != null);
        JSONArray centre = new JSONObject(sweepSent().getString("data")).getJSONArray("area").getJSONObject(0).getJSONArray("vertexs").getJSONArray(0);
        assertEquals(0, centre.getInt(0), 5);
        assertEquals(0, centre.getInt(1), 5);
    }

    /** The carpet sweep (21005) that the robot got, or null. */
    private JSONObject sweepSent() {
        for (JSONObject command : cloud.clean().commands(SN)) {
            if (command.optString("infoType").equals("21005")) {
                return command;
            }
        }
        return null;
    }
}
