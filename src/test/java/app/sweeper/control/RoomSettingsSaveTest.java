package app.sweeper.control;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The room-attribute and furniture pages that the robot page opens: each saves, and closes only
 * once its save went out (the cloud took the room plan; the robot answered the furniture).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsSaveTest {

    private static final String SN = "SN-A1";
    private CloudServer cloud;
    private Application app;
    private ActivityController<FragmentsActivity> robotPage;

    @Before
    public void openTheRobotPageWithItsMap() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("supportSweepStrategy", 1).put("supportEditFurniture", 1));
        robotPage = RobotPush.openPageWithRooms(app, SN);
        SweeperMapFragment page = (SweeperMapFragment) robotPage.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        sweeper.MapPresenter map = org.robolectric.util.ReflectionHelpers.getField(page, "mapPresenter");
        RobotPush.waitFor(() -> map.getVirtualWallLayer().getAreaList() != null);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    /** The page the robot page's button opens; the phone pauses the robot page first, which keeps its map. */
    private FragmentsActivity open(int buttonId, String page) throws InterruptedException {
        robotPage.get().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(robotPage.get()).getNextStartedActivity();
        assertEquals(page, opened.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        robotPage.pause();
        RobotPush.waitFor(() -> XCCacheManager.getInstance(app).get(SN + "_mapInfo", MapInfo.class) != null);
        return Robolectric.buildActivity(FragmentsActivity.class, opened).setup().get();
    }

    @Test
    public void roomAttributesTurnedOnAreSavedBeforeThePageCloses() throws Exception {
        FragmentsActivity attributes = open(R.id.layout_set_sweep_attribute, "room_attribute");
        attributes.findViewById(R.id.layout_room_attribute_open_close).performClick();
        attributes.findViewById(R.id.layout_save).performClick();
        // Sending is not saving: the page waits for the cloud.
        assertFalse(attributes.isFinishing());
        RobotPush.waitFor(attributes::isFinishing);
        assertEquals(1, cloud.clean().areaSetting(SN).getInt("isAttrOn"));
        assertEquals(app.getString(R.string.room_attribute_saved_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void furnitureIsSavedWhenTheRobotAnswers() throws Exception {
        FragmentsActivity furniture = open(R.id.layout_edit_furniture, "edit_furniture");
        furniture.findViewById(R.id.layout_save).performClick();
        RobotPush.waitFor(() -> lastTask("21033") != null);
        // The page shows it waits for the robot until the robot answers.
        RobotPush.waitFor(() -> furniture.findViewById(R.id.layout_loading).getVisibility() == View.VISIBLE);
        RobotPush.answers(app, SN, "21033", lastTask("21033"), new JSONObject().put("code", 0));
        RobotPush.waitFor(furniture::isFinishing);
        assertEquals(app.getString(R.string.save_ok), ShadowToast.getTextOfLatestToast());
    }

    /** The task id of the last command of this type the robot got, or null. */
    private String lastTask(String infoType) {
        JSONObject command = RobotPush.lastCommand(cloud, SN, infoType);
        return command == null ? null : command.optString("taskid");
    }
}
