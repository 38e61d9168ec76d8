package app.sweeper.ui;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.RectF;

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
import app.sweeper.overlay.RectAreaOverlay;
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
        FragmentsActivity carpet = RobotPush.openFromMore(app, SN, app.getString(R.string.carpet_setting), "carpet_adjust");
        // Zones added later are edited: the map from the robot, not the cache, has put the page's layers in view mode.
        RobotPush.waitFor(() -> layers(carpet).getRoomLayer().isEditable());
        return carpet;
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
    public void theSquareZonePickedAgainAfterTheRoundOneWasMovedIsDraggedAndApplySendsBothWhereTheyWereLeft() throws Exception {
        FragmentsActivity carpet = carpetPage();
        MapView map = carpet.findViewById(R.id.view_sweeper_map);
        carpet.findViewById(R.id.layout_add_sweep_area_rect).performClick();
        carpet.findViewById(R.id.layout_add_sweep_area_circle).performClick();
        RectF square = new RectF(((RectAreaOverlay) layers(carpet).getRoomLayer().getShapes().get(0)).getTransformedRect());
        PointF round = ((CircleAreaOverlay) layers(carpet).getRoomLayer().getShapes().get(1)).getCenter();
        RobotPush.drawMap(map);
        // The round zone, added last, is moved below the square; the square is picked again by a drag to the map's middle.
        RobotPush.dragMap(map, round.x, round.y, square.centerX(), square.bottom + 2500);
        RobotPush.dragMap(map, square.centerX(), square.centerY(), 0, 0);
        carpet.findViewById(R.id.layout_confirm).performClick();
        RobotPush.waitFor(() -> sweepSent() != null);
        JSONArray areas = new JSONObject(sweepSent().getString("data")).getJSONArray("area");
        assertEquals(2, areas.length());
        JSONArray centre = areas.getJSONObject(0).getJSONArray("vertexs").getJSONArray(0);
        assertEquals(square.centerX(), centre.getInt(0), 5);
        assertEquals(square.bottom + 2500, centre.getInt(1), 5);
        JSONArray corner = areas.getJSONObject(1).getJSONArray("vertexs").getJSONArray(0);
        assertEquals(-square.width() / 2, corner.getInt(0), 5);
        assertEquals(-square.height() / 2, corner.getInt(1), 5);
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
