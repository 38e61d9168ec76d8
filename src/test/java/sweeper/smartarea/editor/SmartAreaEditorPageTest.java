package sweeper.smartarea.editor;

import android.app.Application;
import android.graphics.RectF;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.sweeper.overlay.RectAreaOverlay;
import standin.RobotPush;
import standin.cloud.CloudServer;
import standin.SignedInOwner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room editor as the robot page opens it (more options, "Zones"): rooms picked by taps on the
 * map are merged, split and renamed, and the new room plan reaches the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartAreaEditorPageTest {

    private static final String SN = "SN-E1";
    private CloudServer cloud;
    private Application app;
    private FragmentsActivity editor;
    private MapView map;
    private String autoSet;

    @Before
    public void openTheEditorFromTheRobotPage() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("smartArea", 1).put("roomSweep", 1).put("clipMap", 1));
        editor = RobotPush.openFromMore(app, SN, app.getString(R.string.smart_area), "smart_area_editer");
        map = editor.findViewById(R.id.view_sweeper_map);
        RobotPush.waitFor(() -> rooms() != null && rooms().getShapes().size() == 2);
        // The robot page, idle with its first map, has set the map's rooms on the cloud (autoSet).
        RobotPush.waitFor(() -> cloud.clean().areaSetting(SN) != null);
        autoSet = cloud.clean().areaSetting(SN).toString();
        // The page hands the map on again once the view has its surface: the taps come after that.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private app.carpet.SweepAreaOverlay rooms() {
        sweeper.MapPresenter presenter = mapController();
        return presenter == null ? null : presenter.getVirtualWallLayer();
    }

    private sweeper.MapPresenter mapController() {
        Fragment page = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return org.robolectric.util.ReflectionHelpers.getField(page, "mapController");
    }

    private void press(int buttonId) {
        editor.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the dialog the editor shows under this tag. */
    private void confirm(String dialogTag) {
        Fragment page = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag(dialogTag);
        View root = dialog.getView() != null ? dialog.getView() : dialog.getDialog().getWindow().getDecorView();
        root.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names of the rooms in the plan the cloud got, once the page has saved one in place of the autoSet. */
    private String savedRooms() throws Exception {
        RobotPush.waitFor(() -> !autoSet.equals(cloud.clean().areaSetting(SN).toString()));
        JSONArray rooms = cloud.clean().areaSetting(SN).getJSONArray("value");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rooms.length(); i++) {
            names.append(i == 0 ? "" : ",").append(new String(Base64.decode(rooms.getJSONObject(i).getString("name"), Base64.DEFAULT), "UTF-8"));
        }
        return names.toString();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void onAPhoneTheWholeMapShowsAndARoomTappedWhereItShowsIsSelected() throws Exception {
        RobotPush.waitFor(() -> RobotPush.showsTheWholeMap(map));
        RobotPush.tapMap(map, 475, 0);
        assertEquals("[Study]", RobotPush.selectedRooms(rooms()));
    }

    @Test
    public void twoRoomsTappedOnTheMapAreMergedIntoOne() throws Exception {
        RobotPush.tapMap(map, -475, 0);
        RobotPush.tapMap(map, 475, 0);
        press(R.id.layout_merge);
        assertEquals(autoSet, cloud.clean().areaSetting(SN).toString());
        confirm("dialog_fragment_merge_area");
        assertEquals(app.getString(R.string.unnamed), savedRooms());
    }

    @Test
    public void aRoomIsSplitAlongALineDrawnAcrossIt() throws Exception {
        RobotPush.tapMap(map, -475, 0);
        press(R.id.layout_split);
        // A line through the other room is refused.
        RobotPush.dragMap(map, 475, -740, 475, 740);
        assertEquals(app.getString(R.string.split_area_error_line_not_in_selected_area), ShadowToast.getTextOfLatestToast());
        RobotPush.dragMap(map, -475, -740, -475, 740);
        press(R.id.layout_confirm);
        confirm("dialog_fragment_split_area");
        String unnamed = app.getString(R.string.unnamed);
        assertEquals("Study," + unnamed + "," + unnamed, savedRooms());
    }

    @Test
    public void aRenamedRoomIsSavedUnderItsNewName() throws Exception {
        RobotPush.tapMap(map, 475, 0);
        // The phone has been on for more than the second in which the editor opens one rename
        // dialog only.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        press(R.id.layout_rename);
        Fragment page = editor.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment rename = (DialogFragment) page.getChildFragmentManager().getFragments().get(0);
        ((EditText) rename.getView().findViewById(R.id.edit_room_name)).setText("Office");
        rename.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(R.id.layout_confirm);
        assertEquals("Hall,Office", savedRooms());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFirstOfTwoCleanZonesPickedAgainIsDraggedAndResizedAndSaveSendsBothWhereTheyWereLeft() throws Exception {
        press(R.id.layout_clip_map);
        press(R.id.layout_clip_map_add);
        sweeper.MapPresenter presenter = mapController();
        RectF first = new RectF(((RectAreaOverlay) presenter.getCleaningLayer().getShapes().get(0)).getTransformedRect());
        RectF second = new RectF(((RectAreaOverlay) presenter.getCleaningLayer().getShapes().get(1)).getTransformedRect());
        RobotPush.drawMap(map);
        // The second zone, added last, is moved off the first; the first is picked again by a drag and then resized by a corner.
        RobotPush.dragMap(map, second.centerX(), second.centerY(), first.centerX(), first.centerY() + 2200);
        RobotPush.dragMap(map, first.centerX(), first.centerY(), 0, -600);
        RobotPush.dragMap(map, 1000, 400, 500, 0);
        press(R.id.layout_confirm);
        RobotPush.waitFor(() -> clipSent() != null);
        JSONArray zones = new JSONObject(clipSent().getString("data")).getJSONArray("clipArea");
        assertEquals(2, zones.length());
        // The zone picked last is on top, the layer's last.
        assertCorners(zones.getJSONObject(0), first.centerX() - 1000, first.centerY() + 1200, first.centerX() + 1000, first.centerY() + 3200);
        assertCorners(zones.getJSONObject(1), -1000, -1600, 500, 0);
        // Saved, the zones are hidden: a room under one is picked by a tap again.
        RobotPush.tapMap(map, -475, -100);
        assertEquals("[Hall]", RobotPush.selectedRooms(rooms()));
    }

    @Test
    public void theThirtyFirstCleanZoneIsRefusedWithTheLimitsToast() {
        // Clean zones mode opens with one zone; "+" adds 29 more, then a 31st.
        press(R.id.layout_clip_map);
        for (int i = 0; i < 30; i++) {
            press(R.id.layout_clip_map_add);
        }
        assertEquals(30, mapController().getCleaningLayer().getShapes().size());
        assertEquals(app.getString(R.string.region_max_count, 30), ShadowToast.getTextOfLatestToast());
    }

    private static void assertCorners(JSONObject zone, float left, float top, float right, float bottom) throws Exception {
        JSONArray corners = zone.getJSONArray("vertexs");
        assertEquals(left, corners.getJSONArray(0).getInt(0), 5);
        assertEquals(top, corners.getJSONArray(0).getInt(1), 5);
        assertEquals(right, corners.getJSONArray(2).getInt(0), 5);
        assertEquals(bottom, corners.getJSONArray(2).getInt(1), 5);
    }

    /** The clean zones (21035) that the robot got, or null. */
    private JSONObject clipSent() {
        for (JSONObject command : cloud.clean().commands(SN)) {
            if (command.optString("infoType").equals("21035")) {
                return command;
            }
        }
        return null;
    }
}
