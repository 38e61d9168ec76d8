package app.sweeper.control;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.settings.UserInfoManager;
import standin.RobotPush;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's control page as the home opens it (FragmentsActivity page "main" with the robot's
 * sn): its buttons send their commands to the robot through the cloud stand-in, and the robot's
 * reports, pushed to the app, show on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SweeperMapPageTest {

    private CloudServer cloud;
    private Application app;
    private FragmentsActivity page;

    @Before
    public void openThePage() throws IOException {
        // The robots and the map they reported stay in SweeperManager between tests: start without them.
        SweeperManager.clearAll();
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.mNickname = "owner";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        cloud.clean().robotOnline("SN001", "Kitchen robot", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        // The home syncs the account's robots from the cloud before a robot card opens its page.
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDeviceListFlow().blockingFirst().getData().getList());

        // As the home card does (SweeperInfoFragment.openMainPage).
        Intent intent = new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "main")
                .putExtra("sn", "SN001").putExtra("operateType", 0).putExtra("operateContent", (String) null);
        page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SweeperMapFragment);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The data of the last command of this type the robot got through the cloud, or null. */
    private JSONObject sent(String infoType) throws Exception {
        JSONObject found = null;
        for (JSONObject command : cloud.clean().commands("SN001")) {
            if (command.getString("infoType").equals(infoType)) {
                found = new JSONObject(command.getString("data"));
            }
        }
        return found;
    }

    private JSONObject waitSent(String infoType) throws Exception {
        waitFor(() -> {
            try {
                return sent(infoType) != null;
            } catch (Exception e) {
                return false;
            }
        });
        return sent(infoType);
    }

    private void click(int buttonId) {
        page.findViewById(R.id.layout_control_bar).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The robot reports its status (infoType 20001) through the push, as PushServiceTest sends it. */
    private void robotReports(String mode, int battery) throws Exception {
        robotPushes("20001", new JSONObject().put("mode", mode).put("elecReal", battery));
        waitFor(() -> SweeperManager.getOrCreate("SN001").getSweeper().getBatteryUse() == battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void robotPushes(String infoType, JSONObject data) throws Exception {
        JSONObject protocol = new JSONObject().put("infoType", infoType).put("data", data);
        JSONObject eventHead = new JSONObject().put("event", 4).put("sn", "SN001").put("taskid", "t-1")
                .put("createTime", 1700000000L).put("data", protocol.toString());
        Intent push = new Intent("com.qihoo.smarthome.sweeper.service.PushReceiver.ACTION");
        push.putExtra("payload", new JSONObject().put("devType", 3).put("encrypt", 0).put("data", eventHead.toString()).toString());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushReceiverService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(PushReceiverService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void sweepButtonStartsACleanOfTheWholeHome() throws Exception {
        robotReports("idle", 80);
        click(R.id.layout_sweep);
        assertEquals("smartClean", waitSent("21005").getString("mode"));
    }

    @Test
    public void sweepButtonPausesTheCleanTheRobotReportsRunning() throws Exception {
        robotReports("sweep", 76);
        click(R.id.layout_sweep);
        assertEquals("pause", waitSent("21017").getString("cmd"));
    }

    @Test
    public void chargeButtonSendsTheRobotBackToItsDock() throws Exception {
        click(R.id.layout_battery_charging);
        assertEquals("start", waitSent("21012").getString("cmd"));
    }

    @Test
    public void chargingDuringACleanIsAskedFirstAndSentOnlyOnConfirm() throws Exception {
        robotReports("sweep", 76);
        click(R.id.layout_battery_charging);
        SweeperMapFragment screen = (SweeperMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AlertDialogFragment ask = (AlertDialogFragment) screen.getChildFragmentManager().findFragmentByTag("dialog_alert");
        assertNotNull(ask);
        assertNull(sent("21012"));
        // The left button reads "confirm": back to the dock.
        View root = ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.btn_cancel).performClick();
        assertEquals("start", waitSent("21012").getString("cmd"));
    }

    @Test
    public void suctionModeChosenFromTheModeMenuGoesToTheRobot() throws Exception {
        click(R.id.layout_silence);
        RadioGroup modes = page.findViewById(R.id.radio_group_sweep_mode);
        assertEquals(View.VISIBLE, ((View) modes.getParent()).getVisibility());
        modes.findViewById(R.id.radio_strong).performClick();
        assertEquals(2, waitSent("21022").getInt("mode"));
    }

    @Test
    public void moreOpensItsPanelOnTheFirstTapAndBackClosesIt() {
        View panel = page.findViewById(R.id.layout_more_container);
        assertTrue(!panel.isShown());
        click(R.id.layout_more);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.isShown());
        assertEquals(0f, panel.getTranslationY(), 0f);

        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!panel.isShown() && !page.isFinishing());
    }

    @Test
    public void theMapTheRobotReportsIsLoadedAndANewCleansPathAskedFor() throws Exception {
        robotReports("sweep", 76);
        robotPushes("20002", new JSONObject().put("mapId", 7).put("cleanId", "c7").put("pathId", 3)
                .put("width", 40).put("height", 30).put("resolution", 0.05).put("x_min", 0).put("y_min", 0));
        SweeperMapFragment screen = (SweeperMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        sweeper.MapPresenter map = ReflectionHelpers.getField(screen, "mapPresenter");
        waitFor(() -> map.getMapInfo() != null && map.getMapInfo().getMapId() == 7);
        assertEquals(null, sent("21011"));

        // A new clean on the same map: its path is asked for from the start.
        robotPushes("20002", new JSONObject().put("mapId", 7).put("cleanId", "c8").put("pathId", 4)
                .put("width", 40).put("height", 30).put("resolution", 0.05).put("x_min", 0).put("y_min", 0));
        waitFor(() -> "c8".equals(map.getMapInfo().getCleanId()));
        assertEquals(0, waitSent("21011").getInt("startPos"));
    }

    @Test
    public void theRobotsReportedStatusShowsOnThePage() throws Exception {
        robotReports("sweep", 76);
        View status = page.findViewById(R.id.layout_prompt_bar);
        assertEquals("76%", ((TextView) status.findViewById(R.id.text_battery_use)).getText().toString());
        TextView mode = status.findViewById(R.id.text_sweep_mode);
        String sweeping = app.getResources().getStringArray(R.array.sweep_mode_display)[1];
        // A cleaning robot reports again and again: the page's opening commands, acknowledged after a
        // report, show "Checking status…" until the next one.
        for (int i = 0; i < 100 && !sweeping.contentEquals(mode.getText()); i++) {
            Thread.sleep(200);
            robotReports("sweep", 76);
        }
        assertEquals(sweeping, mode.getText().toString());
    }

    @Test
    public void theWaterAndModePanelsSendTheirOwnSettings() throws Exception {
        robotPushes("20001", new JSONObject().put("mode", "idle").put("elecReal", 80).put("mopStatus", 1).put("water", 1));
        waitFor(() -> SweeperManager.getOrCreate("SN001").getSweeper().getMopStatus() == 1);

        page.findViewById(R.id.text_water_volume).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View water = page.findViewById(R.id.layout_select_water_volume);
        assertEquals(View.VISIBLE, water.getVisibility());
        water.findViewById(R.id.layout_water_volume_high).performClick();
        JSONObject setting = waitSent("21024");
        assertEquals(3, setting.getInt("water"));
        assertTrue(setting.toString(), !setting.has("mopOnly"));

        // Mopping only, from sweeping and mopping.
        page.findViewById(R.id.text_sweep_mop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View modes = page.findViewById(R.id.layout_select_sweep_mop);
        assertEquals(View.VISIBLE, modes.getVisibility());
        modes.findViewById(R.id.layout_mop).performClick();
        waitFor(() -> {
            try {
                return sent("21024").has("mopOnly");
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1, sent("21024").getInt("mopOnly"));
        assertTrue(!sent("21024").has("water"));
    }

    @Test
    public void theRoomsOfTheFirstMapTheIdleRobotReportsAreSetOnTheCloud() throws Exception {
        reportsMap(RobotPush.mapWithTwoRooms(9, "c9"));
        waitFor(() -> cloud.clean().areaSetting("SN001") != null);
        assertEquals(9, cloud.clean().areaSetting("SN001").getLong("mapId"));
        assertEquals(2, cloud.clean().areaSetting("SN001").getJSONArray("value").length());
    }

    /** The idle robot reports this map (id 9); the page's presenter, once it holds the map with its areas loaded. */
    private sweeper.MapPresenter reportsMap(JSONObject mapData) throws Exception {
        robotReports("idle", 80);
        robotPushes("20002", mapData);
        SweeperMapFragment screen = (SweeperMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        sweeper.MapPresenter map = ReflectionHelpers.getField(screen, "mapPresenter");
        waitFor(() -> map.getMapInfo() != null && map.getMapInfo().getMapId() == 9 && map.getBlockAreaLayer().isLoaded());
        return map;
    }

    /**
     * The idle robot reports a map of two rooms, then the page's area-clean button is tapped, once the
     * map's areas are loaded (the button's mode waits for them only a few seconds).
     */
    private sweeper.MapPresenter tapAreaCleanOnAMapOfTwoRooms() throws Exception {
        sweeper.MapPresenter map = reportsMap(RobotPush.mapWithTwoRooms(9, "c9"));
        page.findViewById(R.id.btn_area_sweep).performClick();
        return map;
    }

    @Test
    public void anAreaCleanSendsTheAreaDrawnOnTheMap() throws Exception {
        sweeper.MapPresenter map = tapAreaCleanOnAMapOfTwoRooms();
        // Area mode opens with one area to clean, drawn over the map.
        waitFor(() -> map.getBlockAreaLayer().getSweepAreas().size() == 1);
        click(R.id.layout_sweep);
        JSONObject start = waitSent("21005");
        assertEquals("areaClean", start.getString("mode"));
        assertEquals(1, start.getJSONArray("area").length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMapIsDrawnWhereTheRobotIs() throws Exception {
        MapView mapView = page.findViewById(R.id.view_sweeper_map);
        mapView.onSurfaceTextureAvailable(new SurfaceTexture(0), mapView.getWidth(), mapView.getHeight());
        robotPushes("20001", new JSONObject().put("mode", "idle").put("elecReal", 80).put("pos", new JSONArray().put(300).put(200)));
        robotPushes("20002", RobotPush.mapWithTwoRooms(9, "c9"));
        // The page fits the loaded map (2 m wide) into the view.
        waitFor(() -> mapView.getMapManager().getScale() < 1);

        // What the view's surface shows: the manager the presenter filled.
        Bitmap shown = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.getMapManager().drawLayers(new Canvas(shown));
        // The robot, floor beside it, the wall and beyond the wall, in the map's millimetres.
        float[] at = {300, 200, 300, 500, -975, 200, 300, -850};
        mapView.getMapManager().getMatrix().mapPoints(at);
        assertTrue(at[0] > 0 && at[0] < shown.getWidth() && at[1] > 0 && at[1] < shown.getHeight());
        assertTrue(Color.alpha(shown.getPixel((int) at[2], (int) at[3])) > 0);
        assertTrue(Color.alpha(shown.getPixel((int) at[4], (int) at[5])) > 0);
        assertEquals(0, Color.alpha(shown.getPixel((int) at[6], (int) at[7])));
    }

    @Test
    public void aFirstAreaCleanGuidesToTheSweepButtonUntilGotIt() throws Exception {
        // A robot that cleans the map's blocks: its page shows the guide on the first area clean.
        RobotPush.supports(cloud, "SN001", new JSONObject().put("supportBlockClean", 1));
        page = Robolectric.buildActivity(FragmentsActivity.class, page.getIntent()).setup().get();
        tapAreaCleanOnAMapOfTwoRooms();
        View guide = page.findViewById(R.id.layout_area_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.tv_know).performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theCleanMethodTabsShowTheirLabelsAndEachSwitchesItsMode() throws Exception {
        // A robot that doesn't clean chosen rooms has no room tab, but keeps the other two.
        assertFalse(page.findViewById(R.id.btn_room_sweep).isShown());
        assertTrue(page.findViewById(R.id.btn_total_sweep).isShown() && page.findViewById(R.id.btn_area_sweep).isShown());
        // A robot that cleans chosen rooms: its page shows all three tabs.
        RobotPush.supports(cloud, "SN001", new JSONObject().put("smartArea", 1).put("roomSweep", 1));
        page = Robolectric.buildActivity(FragmentsActivity.class, page.getIntent()).setup().get();
        sweeper.MapPresenter map = reportsMap(RobotPush.mapWithTwoRooms(9, "c9"));
        int[] tabs = {R.id.btn_room_sweep, R.id.btn_area_sweep, R.id.btn_total_sweep};
        String[] labels = {"Selected rooms", "Zone clean", "Whole house"};
        int[] modes = {1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = page.findViewById(tabs[i]);
            assertTrue(tab.isShown());
            assertEquals(labels[i], tab.getText().toString());
            tab.performClick();
            int mode = modes[i];
            waitFor(() -> tab.isSelected() && map.getPresenterMode() == mode);
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnABlockAreaUnlocksItAndASecondLocksItAgain() throws Exception {
        RobotPush.supports(cloud, "SN001", new JSONObject().put("supportBlockClean", 1));
        page = Robolectric.buildActivity(FragmentsActivity.class, page.getIntent()).setup().get();
        MapView mapView = page.findViewById(R.id.view_sweeper_map);
        mapView.onSurfaceTextureAvailable(new SurfaceTexture(0), mapView.getWidth(), mapView.getHeight());
        sweeper.MapPresenter map = tapAreaCleanOnAMapOfTwoRooms();
        waitFor(() -> map.getBlockAreaLayer().getShapes().size() == 1);
        // The new area, locked (to be cleaned), as the surface drew it; tapped where it is nearest the map's middle.
        RobotPush.drawMap(mapView);
        RectF area = map.getBlockAreaLayer().getShapes().get(0).getBounds();
        float x = Math.max(area.left + 50, Math.min(area.right - 50, 0)), y = Math.max(area.top + 50, Math.min(area.bottom - 50, 0));
        assertEquals("[1]", map.getBlockAreaLayer().getSelectedIds().toString());
        RobotPush.tapMap(mapView, x, y);
        assertEquals("[]", map.getBlockAreaLayer().getSelectedIds().toString());
        RobotPush.tapMap(mapView, x, y);
        assertEquals("[1]", map.getBlockAreaLayer().getSelectedIds().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zonesAddedForAnAreaCleanArePickedDraggedOrDeletedAndSentWhereTheyWereLeft() throws Exception {
        page = Robolectric.buildActivity(FragmentsActivity.class, page.getIntent()).setup().get();
        MapView mapView = page.findViewById(R.id.view_sweeper_map);
        mapView.onSurfaceTextureAvailable(new SurfaceTexture(0), mapView.getWidth(), mapView.getHeight());
        // A 10 m x 7.5 m home (25 cm cells): new zones, 2 m wide, land on the phone's screen.
        sweeper.MapPresenter map = reportsMap(RobotPush.mapWithTwoRooms(9, "c9").put("resolution", 0.25));
        page.findViewById(R.id.btn_area_sweep).performClick();
        app.carpet.SweepAreaLayer2 zones = map.getBlockAreaLayer();
        waitFor(() -> zones.getShapes().size() == 1);
        page.findViewById(R.id.layout_add_sweep_area).performClick();
        page.findViewById(R.id.layout_add_sweep_area).performClick();
        MapShape first = zones.getShapes().get(0), second = zones.getShapes().get(1), third = zones.getShapes().get(2);
        assertTrue(first.isSelected() && !second.isSelected() && !third.isSelected());

        // A finger beside the zones picks none.
        RobotPush.tapMap(mapView, -500, 6000);
        assertTrue(!second.isSelected() && !third.isSelected());
        // The last zone added, then the one before it (each on top where it is): picked and dragged down the map in one stroke.
        RobotPush.dragMap(mapView, third.getBounds().centerX(), third.getBounds().centerY(), 2500, 5000);
        RobotPush.dragMap(mapView, second.getBounds().centerX(), second.getBounds().centerY(), 6500, 5000);
        assertTrue(second.isSelected() && third.isSelected());
        // The second made larger by its corner.
        RobotPush.dragMap(mapView, 7500, 6000, 8000, 6500);
        assertEquals(new RectF(1500, 4000, 3500, 6000).toString(), round(third.getBounds()).toString());
        assertEquals(new RectF(5500, 4000, 8000, 6500).toString(), round(second.getBounds()).toString());

        // The first zone: picked, then deleted with the icon the screen draws above it.
        RobotPush.tapMap(mapView, first.getBounds().centerX(), first.getBounds().centerY());
        RobotPush.tapIcon(mapView, first, "iconBounds");
        assertEquals(2, zones.getShapes().size());

        click(R.id.layout_sweep);
        JSONArray sent = waitSent("21005").getJSONArray("area");
        assertEquals(2, sent.length());
        assertEquals("[[1500,4000],[3500,4000],[3500,6000],[1500,6000]]", round(sent.getJSONObject(0).getJSONArray("vertexs")));
        assertEquals("[[5500,4000],[8000,4000],[8000,6500],[5500,6500]]", round(sent.getJSONObject(1).getJSONArray("vertexs")));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBlockAreasDeleteIconRemovesItAndACarpetTheRobotKnowsStaysWhenTheAskIsCancelled() throws Exception {
        RobotPush.supports(cloud, "SN001", new JSONObject().put("supportBlockClean", 1));
        page = Robolectric.buildActivity(FragmentsActivity.class, page.getIntent()).setup().get();
        MapView mapView = page.findViewById(R.id.view_sweeper_map);
        mapView.onSurfaceTextureAvailable(new SurfaceTexture(0), mapView.getWidth(), mapView.getHeight());
        // The robot's map (10 m x 7.5 m) holds a carpet and a round sofa area.
        JSONArray known = new JSONArray()
                .put(new JSONObject().put("id", 1).put("active", "normal").put("tag", "tag_carpet").put("vertexs", new JSONArray()
                        .put(new JSONArray().put(1000).put(2000)).put(new JSONArray().put(3000).put(2000))
                        .put(new JSONArray().put(3000).put(4000)).put(new JSONArray().put(1000).put(4000))))
                .put(new JSONObject().put("id", 2).put("active", "normal_circle").put("tag", "tag_sofa").put("radius", 1000)
                        .put("vertexs", new JSONArray().put(new JSONArray().put(6000).put(3000))));
        sweeper.MapPresenter map = reportsMap(RobotPush.mapWithTwoRooms(9, "c9").put("resolution", 0.25).put("area", known));
        page.findViewById(R.id.btn_area_sweep).performClick();
        app.carpet.SweepAreaLayer2 areas = map.getBlockAreaLayer();
        // Block-area mode opens the robot's areas for editing.
        waitFor(areas::isEditable);
        MapShape carpet = areas.getShapes().get(0), sofa = areas.getShapes().get(1);

        // The sofa area, picked where the screen drew it: its delete icon removes it.
        RobotPush.drawMap(mapView);
        RobotPush.tapMap(mapView, 6000, 3000);
        RobotPush.tapIcon(mapView, sofa, "labelBounds2");
        assertTrue(!areas.getShapes().contains(sofa));
        // The carpet, picked: its icon asks first, and Cancel keeps it.
        RobotPush.tapMap(mapView, 2000, 3000);
        RobotPush.tapIcon(mapView, carpet, "labelBounds3");
        AlertDialogFragment ask = (AlertDialogFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentByTag("dialog_delete_carpet");
        (ask.getView() != null ? ask.getView() : ask.getDialog().getWindow().getDecorView()).findViewById(R.id.btn_cancel).performClick();
        assertEquals(1, areas.getShapes().size());

        page.findViewById(R.id.layout_confirm).performClick();
        JSONArray sent = waitSent("21005").getJSONArray("area");
        assertEquals(1, sent.length());
        assertEquals("tag_carpet", sent.getJSONObject(0).getString("tag"));
    }

    /** To the nearest 10 mm, as a finger puts it (the screen's pixels are several millimetres apart). */
    private static RectF round(RectF r) {
        return new RectF(Math.round(r.left / 10) * 10, Math.round(r.top / 10) * 10, Math.round(r.right / 10) * 10, Math.round(r.bottom / 10) * 10);
    }

    private static String round(JSONArray points) throws Exception {
        JSONArray rounded = new JSONArray();
        for (int i = 0; i < points.length(); i++) {
            rounded.put(new JSONArray().put(Math.round(points.getJSONArray(i).getInt(0) / 10f) * 10).put(Math.round(points.getJSONArray(i).getInt(1) / 10f) * 10));
        }
        return rounded.toString();
    }
}
