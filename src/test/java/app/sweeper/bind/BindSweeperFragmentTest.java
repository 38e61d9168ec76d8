package app.sweeper.bind;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.PhoneWifi;
import standin.RobotNearby;
import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.robot.RobotHotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.MainLooper.waitFor;

/**
 * The app's own bind page: it finds the robot's hotspot, hands the robot the home Wi-Fi over UDP,
 * and the robot that joins is bound to the account on the cloud; a wrong password ends on the
 * failure page.
 */
@RunWith(RobolectricTestRunner.class)
public class BindSweeperFragmentTest {
    private Application app;
    private CloudServer cloud;
    private RobotHotspot robot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        robot = RobotNearby.start(cloud, "SN-B001");
    }

    @After
    public void tearDown() {
        RobotNearby.stop(robot);
        cloud.stop();
    }

    /** The bind page as the Wi-Fi page opens it; returns the page it hands over to. */
    private Intent bind(String password) throws Exception {
        Intent intent = new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "device_binding")
                .putExtra("SSID", "Home").putExtra("PWD", password).putExtra("model", "X100");
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PhoneWifi.join(RobotNearby.appHotspot("SN-B001"), 2, RobotNearby.phoneAddress(robot));
        waitFor(page::isFinishing);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void robotGivenTheHomeWifiIsBoundAndListedOnTheMainScreen() throws Exception {
        Intent next = bind("home-pass");
        assertEquals("device_binding_success", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals("SN-B001", next.getStringExtra("sn"));
        assertEquals("Home", robot.wifiName());
        assertTrue(cloud.clean().isBound("SN-B001"));

        Robolectric.buildActivity(FragmentsActivity.class, next).setup();
        ((SweeperApplication) app).initSdk();
        MainEntryActivityV2 main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            AppStart.collectTexts(main.getWindow().getDecorView(), texts);
            return texts.contains("X100");
        });
    }

    @Test
    public void wrongPasswordEndsOnTheFailurePage() throws Exception {
        Intent next = bind("not-the-pass");
        assertEquals("device_binding_failed", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals(app.getString(R.string.sweeper_reconnect), next.getStringExtra("buttonText"));
        assertFalse(cloud.clean().isBound("SN-B001"));
    }
}
