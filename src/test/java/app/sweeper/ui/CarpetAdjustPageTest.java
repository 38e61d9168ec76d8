package app.sweeper.ui;

import android.app.Application;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.map.MapView;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.carpet.SweepAreaOverlay;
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

    @Test
    public void theWholeMapShowsAndARoomTappedWhereItShowsTurnsCarpet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("smartArea", 1).put("supportCarpetAdjust", 1));
        FragmentsActivity carpet = RobotPush.openFromMore(app, SN, app.getString(R.string.carpet_setting), "carpet_adjust");
        MapView map = carpet.findViewById(R.id.view_sweeper_map);
        RobotPush.waitFor(() -> RobotPush.showsTheWholeMap(map));
        // One-key carpets start with every room; the Study tapped on the map is taken off, then back on.
        carpet.findViewById(R.id.layout_one_key).performClick();
        sweeper.MapPresenter layers = ReflectionHelpers.getField(
                carpet.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mapLayerManager");
        SweepAreaOverlay rooms = layers.getVirtualWallLayer();
        RobotPush.tapMap(map, 475, 0);
        assertEquals("[Hall]", RobotPush.selectedRooms(rooms));
        assertEquals(-1, layers.getRoomLayer().getAreaIdByRoom(2));
        RobotPush.tapMap(map, 475, 0);
        assertEquals("[Hall, Study]", RobotPush.selectedRooms(rooms));
    }
}
