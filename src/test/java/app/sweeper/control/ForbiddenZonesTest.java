package app.sweeper.control;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.carpet.AreaLayer;
import app.sweeper.overlay.PointsAreaOverlay;
import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forbidden zones on the robot page, on a phone-sized screen: the bottom sheet's button opens the
 * zone editor, zones and virtual walls added and dragged into place go to the robot on "Apply", and the robot's
 * map shows them when the page is opened again; an offline robot's editor does not open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForbiddenZonesTest {

    private static final String SN = "SN-F1";
    private CloudServer cloud;
    private Application app;

    @Before
    public void signedInOwnerWithARobot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The robot page, its map view given the surface of a first draw. */
    private static FragmentsActivity shown(ActivityController<FragmentsActivity> controller) {
        MapView map = controller.get().findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The robot page as the home's card opens it. */
    private ActivityController<FragmentsActivity> opened() {
        return Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "main").putExtra("sn", SN)).setup();
    }

    /**
     * The robot page, drawn (its map view's surface makes it load its cached map: none) before the robot
     * reports itself idle with the two-room map, as on a phone; once the page has loaded that map.
     */
    private ActivityController<FragmentsActivity> openedWithRooms() throws Exception {
        return openedWithRooms(RobotPush.mapWithTwoRooms(5, "c5"));
    }

    /** The same with this map of the robot's. */
    private ActivityController<FragmentsActivity> openedWithRooms(JSONObject robotMap) throws Exception {
        ActivityController<FragmentsActivity> page = opened();
        shown(page);
        RobotPush.reports(app, SN, "20001", new JSONObject().put("mode", "idle").put("elecReal", 80));
        RobotPush.reports(app, SN, "20002", robotMap);
        RobotPush.waitFor(() -> !(Boolean) ReflectionHelpers.getField(mapPresenter(page.get()), "firstLoad"));
        return page;
    }

    private static sweeper.MapPresenter mapPresenter(FragmentsActivity page) {
        return ReflectionHelpers.getField(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapPresenter");
    }

    private static AreaLayer zones(FragmentsActivity page) {
        return mapPresenter(page).getSmartAreaLayer();
    }

    /** Drags the zone the editor selected last (a new one) by its middle to this point of the map. */
    private static void dragNewZone(FragmentsActivity page, float x, float y) {
        List<com.qihoo.smarthome.sweeper.entity.SweepArea> areas = zones(page).getSweepAreas();
        RectF zone = areas.get(areas.size() - 1).getRectF();
        RobotPush.dragMap(page.findViewById(R.id.view_sweeper_map), zone.centerX(), zone.centerY(), x, y);
    }

    /** Taps a selected shape's delete icon where the surface draws it. */
    private static void tapIcon(FragmentsActivity page, MapShape shape) {
        RobotPush.tapIcon(page.findViewById(R.id.view_sweeper_map), shape, "iconBounds");
    }

    private void tap(FragmentsActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoZonesPlacedReachTheRobotAndShowWhenThePageIsOpenedAgain() throws Exception {
        ActivityController<FragmentsActivity> first = openedWithRooms();
        FragmentsActivity page = first.get();
        // The editor opens with one zone; a second is added; each is dragged into a room.
        tap(page, R.id.layout_edit_forbid_area);
        dragNewZone(page, -500, 0);
        tap(page, R.id.layout_add_forbid_area);
        dragNewZone(page, 500, 0);
        tap(page, R.id.layout_confirm);
        RobotPush.waitFor(() -> cloud.clean().mapWithZones(SN, new JSONObject()).has("area"));
        JSONArray sent = cloud.clean().mapWithZones(SN, new JSONObject()).getJSONArray("area");
        assertEquals(2, sent.length());
        // Each 2 m zone is where it was dragged: its left edge 1 m left of the room's middle.
        assertEquals(-1500, sent.getJSONObject(0).getJSONArray("vertexs").getJSONArray(0).getInt(0), 5);
        assertEquals(-500, sent.getJSONObject(1).getJSONArray("vertexs").getJSONArray(0).getInt(0), 5);
        first.pause().stop().destroy();

        // Opened again, the page asks the robot for its map, which carries the zones it keeps.
        int asked = cloud.clean().commands(SN).size();
        FragmentsActivity again = shown(Robolectric.buildActivity(FragmentsActivity.class, page.getIntent()).setup());
        RobotPush.waitFor(() -> query(asked) != null);
        RobotPush.answers(app, SN, "20002", query(asked), cloud.clean().mapWithZones(SN, RobotPush.mapWithTwoRooms(5, "c5")));
        RobotPush.waitFor(() -> zones(again).getShapes().size() == 2);
    }

    @Test
    public void aVirtualWallDraggedByItsBodyAndAnEndAndPickedAgainAfterAZoneIsAddedReachesTheRobotWhereItWasLeftAndOneDeletedByItsIconDoesNot() throws Exception {
        RobotPush.supports(cloud, SN, new JSONObject().put("virtualWall", 1));
        FragmentsActivity page = openedWithRooms().get();
        tap(page, R.id.layout_edit_forbid_area);
        dragNewZone(page, -500, 0);
        assertTrue(page.findViewById(R.id.layout_add_virtual_wall).isShown());
        // The new 2 m wall is dragged by its middle onto the map's middle, then by its end.
        newWall(page, 0, 0);
        MapView map = page.findViewById(R.id.view_sweeper_map);
        List<MapShape> shapes = zones(page).getShapes();
        RobotPush.dragMap(map, 1000, 0, 500, 500);
        // A second wall is removed by the delete icon beside its middle.
        int kept = shapes.size();
        tap(page, R.id.layout_add_virtual_wall);
        tapIcon(page, shapes.get(kept));
        assertEquals(kept, shapes.size());
        // A zone added (and dragged right) deselects the wall; a finger on the wall left of that zone picks it and drags it 0.4 m up.
        tap(page, R.id.layout_add_forbid_area);
        dragNewZone(page, 500, 0);
        RobotPush.dragMap(map, -800, 200f / 3, -800, 200f / 3 - 400);
        tap(page, R.id.layout_confirm);
        RobotPush.waitFor(() -> cloud.clean().mapWithZones(SN, new JSONObject()).has("area"));
        JSONArray sent = cloud.clean().mapWithZones(SN, new JSONObject()).getJSONArray("area");
        assertEquals(kept + 1, sent.length());
        assertEquals("line", sent.getJSONObject(kept).getString("active"));
        JSONArray ends = sent.getJSONObject(kept).getJSONArray("vertexs");
        assertEquals(-1000, ends.getJSONArray(0).getInt(0), 5);
        assertEquals(-400, ends.getJSONArray(0).getInt(1), 5);
        assertEquals(500, ends.getJSONArray(1).getInt(0), 5);
        assertEquals(100, ends.getJSONArray(1).getInt(1), 5);
    }

    /** Adds a virtual wall and drags it by its middle until its middle is at this point of the map; its points. */
    private List<PointF> newWall(FragmentsActivity page, float x, float y) {
        tap(page, R.id.layout_add_virtual_wall);
        List<MapShape> shapes = zones(page).getShapes();
        List<PointF> wall = ((PointsAreaOverlay) shapes.get(shapes.size() - 1)).getPoints();
        RobotPush.dragMap(page.findViewById(R.id.view_sweeper_map), (wall.get(0).x + wall.get(1).x) / 2, wall.get(0).y, x, y);
        return wall;
    }

    @Test
    public void aSelectedVirtualWallShowsAHandleAtEachEndAndEachEndDrags() throws Exception {
        RobotPush.supports(cloud, SN, new JSONObject().put("virtualWall", 1));
        FragmentsActivity page = openedWithRooms().get();
        tap(page, R.id.layout_edit_forbid_area);
        List<PointF> wall = newWall(page, 0, 0);
        MapView map = page.findViewById(R.id.view_sweeper_map);
        // The white handles lie round the wall's ends, over the red line and beside it.
        Bitmap drawn = RobotPush.drawMap(map);
        float[] ends = {-1000, 0, 1000, 0};
        map.getMapManager().getMatrix().mapPoints(ends);
        assertEquals(Color.WHITE, drawn.getPixel((int) ends[0], (int) ends[1] - 8));
        assertEquals(Color.WHITE, drawn.getPixel((int) ends[2], (int) ends[3] - 8));
        RobotPush.dragMap(map, -1000, 0, -1000, -500);
        RobotPush.dragMap(map, 1000, 0, 1000, 500);
        assertEquals(-500, wall.get(0).y, 5);
        assertEquals(500, wall.get(1).y, 5);
    }

    @Test
    public void aVirtualWallBesideTheChargingPileIsRefusedAndOneEndingWellShortOfItReachesTheRobot() throws Exception {
        RobotPush.supports(cloud, SN, new JSONObject().put("virtualWall", 1));
        FragmentsActivity page = openedWithRooms(RobotPush.mapWithTwoRooms(5, "c5")
                .put("chargeHandleState", "find").put("chargeHandlePos", new JSONArray().put(800).put(0))).get();
        tap(page, R.id.layout_edit_forbid_area);
        dragNewZone(page, -1000, 0);
        // The pile 50 off the wall's middle is on the wall: the page says so and sends nothing.
        newWall(page, 800, 50);
        tap(page, R.id.layout_confirm);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager()
                .findFragmentByTag("dialog_not_cover_charging_pile") != null);
        assertFalse(cloud.clean().mapWithZones(SN, new JSONObject()).has("area"));
        // Moved left, the wall ends 0.6 m short of the pile, and is sent.
        RobotPush.dragMap(page.findViewById(R.id.view_sweeper_map), 800, 50, -800, 0);
        tap(page, R.id.layout_confirm);
        RobotPush.waitFor(() -> cloud.clean().mapWithZones(SN, new JSONObject()).has("area"));
        JSONArray sent = cloud.clean().mapWithZones(SN, new JSONObject()).getJSONArray("area");
        assertEquals(200, sent.getJSONObject(sent.length() - 1).getJSONArray("vertexs").getJSONArray(1).getInt(0), 5);
    }

    /** The task id of the map query that the robot got after its first `after` commands, or null. */
    private String query(int after) {
        List<JSONObject> commands = cloud.clean().commands(SN);
        for (int i = after; i < commands.size(); i++) {
            if (commands.get(i).optString("infoType").equals("20002")) {
                return commands.get(i).optString("taskid");
            }
        }
        return null;
    }

    @Test
    public void aZoneDeletedByItsIconIsGoneFromTheMapAndFromWhatReachesTheRobot() throws Exception {
        FragmentsActivity page = openedWithRooms().get();
        tap(page, R.id.layout_edit_forbid_area);
        dragNewZone(page, -500, 0);
        tap(page, R.id.layout_add_forbid_area);
        dragNewZone(page, 500, 0);
        // The new zone, selected, has its delete icon above it.
        tapIcon(page, zones(page).getShapes().get(1));
        assertEquals(1, zones(page).getShapes().size());
        tap(page, R.id.layout_confirm);
        RobotPush.waitFor(() -> cloud.clean().mapWithZones(SN, new JSONObject()).has("area"));
        JSONArray sent = cloud.clean().mapWithZones(SN, new JSONObject()).getJSONArray("area");
        assertEquals(1, sent.length());
        assertEquals(-1500, sent.getJSONObject(0).getJSONArray("vertexs").getJSONArray(0).getInt(0), 5);
    }

    @Test
    public void anOfflineRobotsZoneEditorDoesNotOpen() throws Exception {
        cloud.clean().robotOffline(SN);
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList());
        // The home's card opens its page; the robot reports nothing.
        FragmentsActivity page = shown(opened());
        tap(page, R.id.layout_edit_forbid_area);
        assertEquals(app.getString(R.string.error_device_offline_retry_later), ShadowToast.getTextOfLatestToast());
        assertEquals(0, zones(page).getShapes().size());
    }

    // ---- polygon zones, on a robot that takes them ----

    /** Adds a polygon zone from the open bar of the off-limit button and drags it by the middle of its square part to (x, 0). */
    private static void addPolygon(FragmentsActivity page, float x) {
        page.findViewById(R.id.layout_add_forbid_area).findViewById(R.id.image_button_multilateral).performClick();
        MapView map = page.findViewById(R.id.view_sweeper_map);
        RobotPush.drawMap(map);
        List<MapShape> shapes = zones(page).getShapes();
        List<PointF> corners = ((app.sweeper.overlay.PolygonAreaOverlay) shapes.get(shapes.size() - 1)).getBasePoints();
        RobotPush.dragMap(map, (corners.get(0).x + corners.get(1).x) / 2, (corners.get(0).y + corners.get(2).y) / 2, x, 0);
    }

    @Test
    public void aPolygonZonePickedAndDraggedReachesTheRobotWhereItWasLeftAndOneDeletedByItsIconDoesNot() throws Exception {
        RobotPush.supports(cloud, SN, new JSONObject().put("polygonArea", 1));
        FragmentsActivity page = openedWithRooms().get();
        tap(page, R.id.layout_edit_forbid_area);
        tap(page, R.id.layout_add_forbid_area);
        addPolygon(page, -2500);
        addPolygon(page, 1500);
        List<MapShape> shapes = zones(page).getShapes();
        MapShape first = shapes.get(1);
        MapShape second = shapes.get(2);
        // A finger on the first polygon picks it; it is dragged 0.5 m right.
        MapView map = page.findViewById(R.id.view_sweeper_map);
        RobotPush.tapMap(map, -2500, 0);
        assertTrue(first.isSelected());
        RobotPush.dragMap(map, -2500, 0, -2000, 0);
        // The second, picked, is removed by its delete icon.
        RobotPush.tapMap(map, 1500, 0);
        tapIcon(page, second);
        assertEquals(2, shapes.size());
        tap(page, R.id.layout_confirm);
        RobotPush.waitFor(() -> cloud.clean().mapWithZones(SN, new JSONObject()).has("area"));
        JSONObject sent = cloud.clean().mapWithZones(SN, new JSONObject()).getJSONArray("area").getJSONObject(1);
        assertEquals("all_poly", sent.getString("forbidType"));
        assertEquals(-1000, sent.getJSONArray("vertexs").getJSONArray(0).getInt(0), 5);
        assertEquals(-1000, sent.getJSONArray("vertexs").getJSONArray(0).getInt(1), 5);
    }
}
