package app.sweeper.control;

import android.app.Application;
import android.graphics.SurfaceTexture;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.annotation.GraphicsMode;

import app.sharecurrent.ShareCurrentFragment;
import app.sharecurrent.SweepPagerAdapter;
import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;

/**
 * A clean the robot reports finished (error event 6023) while its page is open: once the clean's
 * path is complete, the page offers to share it, on the clean's map.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedCleanShareTest {

    private static final String SN = "SN-F1";
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFinishedCleanIsOfferedForSharing() throws Exception {
        DialogFragment share = openShareOfFinishedClean();
        assertEquals("\u6e05\u626b\u5b8c\u6210\u5566!", share.getArguments().getString("title"));
        // Its page draws the clean's map once the map view's surface is there, fitted into the view.
        RobotPush.waitFor(() -> share.getView().findViewById(R.id.view_sweeper_map) != null
                && share.getView().findViewById(R.id.view_sweeper_map).getWidth() > 0);
        MapView map = share.getView().findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        RobotPush.waitFor(() -> map.getMapManager().getScale() < 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachShareTabShowsItsOwnPage() throws Exception {
        DialogFragment share = openShareOfFinishedClean();
        ViewPager pager = share.getView().findViewById(R.id.viewpager);
        RobotPush.waitFor(() -> pager.getAdapter() != null);
        // "This clean" opens first, on the page of the clean's own map; "All cleans" on the other.
        assertEquals(0, shownPage(pager).getShareType());
        share.getView().findViewById(R.id.share_title_all).performClick();
        assertEquals(1, shownPage(pager).getShareType());
        share.getView().findViewById(R.id.share_title_current).performClick();
        assertEquals(0, shownPage(pager).getShareType());
    }

    private static ShareCurrentFragment shownPage(ViewPager pager) {
        return (ShareCurrentFragment) ((SweepPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private DialogFragment openShareOfFinishedClean() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        FragmentsActivity page = RobotPush.openPageWithRooms(app, SN).get();
        // The whole path of the clean, as the robot answers the page's path request.
        RobotPush.answers(app, SN, "21011", "t-path", new JSONObject().put("pathID", 1).put("startPos", 0)
                .put("pointCounts", 2).put("totalPoints", 2)
                .put("posArray", new JSONArray().put(new JSONArray().put(0).put(0)).put(new JSONArray().put(100).put(100))));

        RobotPush.reports(app, SN, "20003", new JSONObject().put("msg", new JSONObject().put("code", 6023)));
        SweeperMapFragment robot = (SweeperMapFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RobotPush.waitFor(() -> robot.getChildFragmentManager().findFragmentByTag("share_map_dialog_fragment") != null);
        return (DialogFragment) robot.getChildFragmentManager().findFragmentByTag("share_map_dialog_fragment");
    }
}
