package app.home;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the home's robot cards to the robot pages: each model line opens its own main page. */
@RunWith(RobolectricTestRunner.class)
public class RobotPageFromHomeTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        cloud = CloudServer.start();
        // The app keeps its cloud clients in static fields; each test's stand-in has its own port.
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "sConfigApi", null);
        ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.api.ConfigApi.class, "service", null);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "baseUrl", cloud.url());
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.mNickname = "owner";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        cloud.clean().robotOnline("SN-S7", "Kitchen", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        cloud.clean().robotOnline("SN-C60", "Hall", "C60");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<Fragment> cards(HomeFragment home) {
        return home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SweeperInfoFragment && f.getView() != null).collect(Collectors.toList());
    }

    @Test
    public void eachRobotCardOpensTheMainPageOfItsModelLine() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor(() -> cards(home).size() == 2);

        Map<String, String> pages = new HashMap<>();
        for (Fragment card : cards(home)) {
            card.getView().findViewById(R.id.layout_entry).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(FragmentsActivity.class.getName(), page.getComponent().getClassName());
            pages.put(page.getStringExtra("sn"), page.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        }

        assertEquals("main", pages.get("SN-S7"));
        assertEquals("main_c60", pages.get("SN-C60"));
    }

    @Test
    public void aConsumableNoticeFromTheCloudShowsItsGuideOnTheHome() throws Exception {
        cloud.clean().publishMaterialStatus("SN-S7", new org.json.JSONObject().put("key", "2").put("name", "filter")
                .put("title", "Replace the filter").put("purchaseUrl", "http://127.0.0.1/buy"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("dialog_consumble_maintenance_guide") != null);
        Fragment guide = home.getChildFragmentManager().findFragmentByTag("dialog_consumble_maintenance_guide");
        assertEquals("SN-S7", guide.getArguments().getString("sn"));
        assertEquals("Replace the filter", guide.getArguments().getString("title"));
    }
}
