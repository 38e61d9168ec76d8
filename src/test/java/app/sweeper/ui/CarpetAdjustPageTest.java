package app.sweeper.ui;

import android.app.Application;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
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

import java.util.ArrayList;
import java.util.List;

import app.carpet.CarpetAreaLayer;
import app.carpet.SweepAreaOverlay;
import app.sweeper.overlay.CircleAreaOverlay;
import app.sweeper.overlay.PolygonAreaOverlay;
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
    public void inOneKeyModeARoomTappedOnShowsItsCarpetAndOneTappedOffHidesItAndApplySendsTheirMaterials() throws Exception {
        FragmentsActivity carpet = carpetPage();
        MapView map = carpet.findViewById(R.id.view_sweeper_map);
        RobotPush.waitFor(() -> RobotPush.showsTheWholeMap(map));
        // The robot's map names the Study a kitchen, which one-key carpets leave out.
        JSONObject kitchen = RobotPush.mapWithTwoRooms(5, "c5");
        kitchen.getJSONObject("smartArea").getJSONArray("value").getJSONObject(1).put("roomType", "kitchen");
        RobotPush.reports(RuntimeEnvironment.getApplication(), SN, "20002", kitchen);
        SweepAreaOverlay rooms = layers(carpet).getVirtualWallLayer();
        RobotPush.waitFor(() -> "kitchen".equals(rooms.getAreaList().getValue().get(1).getRoomType()));
        carpet.findViewById(R.id.layout_one_key).performClick();
        CarpetAreaLayer carpets = layers(carpet).getRoomLayer();
        assertEquals("[1]", shownCarpets(carpets));
        RobotPush.tapMap(map, 475, 0);
        assertEquals("[Hall, Study]", RobotPush.selectedRooms(rooms));
        assertEquals("[1, 2]", shownCarpets(carpets));
        RobotPush.tapMap(map, -475, 0);
        assertEquals("[2]", shownCarpets(carpets));
        // The robot page, idle with its first map, has set the map's rooms (autoSet); the page's plan takes their place.
        RobotPush.waitFor(() -> cloud.clean().areaSetting(SN) != null);
        String autoSet = cloud.clean().areaSetting(SN).toString();
        carpet.findViewById(R.id.layout_confirm).performClick();
        RobotPush.waitFor(() -> !autoSet.equals(cloud.clean().areaSetting(SN).toString()));
        JSONArray materials = cloud.clean().areaSetting(SN).getJSONArray("value");
        assertEquals(0, materials.getJSONObject(0).optInt("material"));
        assertEquals(3, materials.getJSONObject(1).getInt("material"));
    }

    @Test
    public void oneKeyModeTurnedOffAgainShowsTheRoomsOfTheRobotsNextMap() throws Exception {
        FragmentsActivity carpet = carpetPage();
        carpet.findViewById(R.id.layout_one_key).performClick();
        carpet.findViewById(R.id.layout_one_key).performClick();
        JSONObject kitchen = RobotPush.mapWithTwoRooms(5, "c5");
        kitchen.getJSONObject("smartArea").getJSONArray("value").getJSONObject(1).put("roomType", "kitchen");
        RobotPush.reports(RuntimeEnvironment.getApplication(), SN, "20002", kitchen);
        SweepAreaOverlay rooms = layers(carpet).getVirtualWallLayer();
        RobotPush.waitFor(() -> "kitchen".equals(rooms.getAreaList().getValue().get(1).getRoomType()));
    }

    /** The rooms whose carpets the carpet layer draws. */
    private static String shownCarpets(CarpetAreaLayer carpets) {
        List<Integer> rooms = new ArrayList<>();
        for (MapShape shape : carpets.getShapes()) {
            if (shape.isVisible()) {
                rooms.add(((PolygonAreaOverlay) shape).getAreaSynced().getRelativeRoom());
            }
        }
        return rooms.toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSquareZonePickedAgainAfterTheRoundOneWasMovedIsDraggedAndApplySendsBothWhereTheyWereLeft() throws Exception {
        FragmentsActivity carpet = carpetPage();
        MapView map = carpet.findViewById(R.id.view_sweeper_map);
        RobotPush.waitFor(() -> RobotPush.showsTheWholeMap(map));
        carpet.findViewById(R.id.layout_add_sweep_area_rect).performClick();
        carpet.findViewById(R.id.layout_add_sweep_area_circle).performClick();
        RectF square = new RectF(((RectAreaOverlay) layers(carpet).getRoomLayer().getShapes().get(0)).getTransformedRect());
        CircleAreaOverlay circle = (CircleAreaOverlay) layers(carpet).getRoomLayer().getShapes().get(1);
        PointF round = circle.getCenter();
        float r = circle.getRadius() / 2;
        // New zones land at random, partly off the screen: each is taken at its point nearest the map's middle.
        PointF roundAt = new PointF(round.x + Math.max(-r, Math.min(r, -round.x)), round.y + Math.max(-r, Math.min(r, -round.y)));
        PointF squareAt = new PointF(Math.max(square.left + 300, Math.min(square.right - 300, 0)), Math.max(square.top + 300, Math.min(square.bottom - 300, 0)));
        RobotPush.drawMap(map);
        // The round zone, added last, is moved 1.5 m above or below where the square is taken (its box, which takes its
        // touches, clear of that point); the square is picked again there and dragged to the map's middle.
        PointF moved = new PointF(squareAt.x, squareAt.y + (squareAt.y > 0 ? -1500 : 1500));
        RobotPush.dragMap(map, roundAt.x, roundAt.y, roundAt.x + moved.x - round.x, roundAt.y + moved.y - round.y);
        RobotPush.drawMap(map); // as the surface redraws the moved zone, and with it the box that takes its touches
        RobotPush.dragMap(map, squareAt.x, squareAt.y, 0, 0);
        carpet.findViewById(R.id.layout_confirm).performClick();
        RobotPush.waitFor(() -> sweepSent() != null);
        JSONArray areas = new JSONObject(sweepSent().getString("data")).getJSONArray("area");
        assertEquals(2, areas.length());
        JSONArray centre = areas.getJSONObject(0).getJSONArray("vertexs").getJSONArray(0);
        assertEquals(moved.x, centre.getInt(0), 5);
        assertEquals(moved.y, centre.getInt(1), 5);
        JSONArray corner = areas.getJSONObject(1).getJSONArray("vertexs").getJSONArray(0);
        assertEquals(square.left - squareAt.x, corner.getInt(0), 5);
        assertEquals(square.top - squareAt.y, corner.getInt(1), 5);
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
