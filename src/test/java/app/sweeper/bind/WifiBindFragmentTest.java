package app.sweeper.bind;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.PhoneWifi;
import standin.RobotNearby;
import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.robot.RobotHotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.MainLooper.waitFor;

/**
 * The Wi-Fi bind page: it finds the robot's hotspot, joins it, hands the robot the home Wi-Fi over
 * UDP, and the robot is bound to the account on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiBindFragmentTest {
    private Application app;
    private CloudServer cloud;
    private RobotHotspot robot;
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        robot = RobotNearby.start(cloud, "SN-B001");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        RobotNearby.stop(robot);
        cloud.stop();
    }

    @Test
    public void beforeAndroid10ThePageJoinsTheRobotsHotspotAndBindsIt() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Bundle args = new Bundle();
        args.putString("SSID", "Home");
        args.putString("PWD", "home-pass");
        args.putString("model", "X100");
        WifiBindFragment page = new WifiBindFragment();
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // The system joins the network that the page enables.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        waitFor(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        int networkId = shadowOf(wifi).getLastEnabledNetwork().first;
        String hotspot = RobotNearby.appHotspot("SN-B001");
        String enabled = null;
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            if (config.networkId == networkId) {
                enabled = config.SSID;
            }
        }
        assertEquals("\"" + hotspot + "\"", enabled);
        PhoneWifi.join(hotspot, networkId, RobotNearby.phoneAddress(robot));

        waitFor(activity::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("device_binding_success", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals("Home", robot.wifiName());
        assertTrue(cloud.clean().isBound("SN-B001"));
    }
}
