package app.home;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.FlipperBean;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs: the robots of the account, and the personal center's totals. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        cloud = CloudServer.start();
        // The app keeps its cloud clients in static fields; each test's stand-in has its own port.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.clean.CleanClient.class, "cleanApi", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "sConfigApi", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.api.ConfigApi.class, "service", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "baseUrl", cloud.url());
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
        cloud.clean().addRecord("SN001", "c1", 30, 1800);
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

    private <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void homeListsTheAccountsRobotsAsCards() throws InterruptedException {
        HomeFragment home = show(new HomeFragment());
        waitFor(() -> SweeperManager.loadAllSweepers().size() == 1);
        waitFor(() -> home.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SweeperInfoFragment));
        assertEquals("SN001", SweeperManager.loadAllSweepers().get(0).getSn());
    }

    @Test
    public void aCardWhoseViewIsMadeAgainStillTakesTheHomesNotices() throws InterruptedException {
        HomeFragment home = show(new HomeFragment());
        waitFor(() -> home.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SweeperInfoFragment));
        Fragment card = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SweeperInfoFragment).findFirst().get();
        // The card's view goes and comes back while the card itself is kept, so no new onCreate.
        home.getChildFragmentManager().beginTransaction().detach(card).commitNow();
        home.getChildFragmentManager().beginTransaction().attach(card).commitNow();

        ArrayList<FlipperBean> notices = new ArrayList<>();
        notices.add(new FlipperBean("n1", "New firmware is ready", "", ""));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.qihoo.smarthome.ACTION_HOME_COMMON_CONFIG_RESULT_FLIPPER")
                .putExtra("flipperData", notices));
        ViewGroup flipper = card.getView().findViewById(R.id.viewflipper);
        waitFor(() -> flipper.getChildCount() > 0);
        TextView shown = flipper.getChildAt(flipper.getChildCount() - 1).findViewById(R.id.text_notice);
        assertEquals("New firmware is ready", shown.getText().toString());
    }

    @Test
    public void aFailedListRequestKeepsTheStoredRobotOnItsCard() throws Exception {
        // The robot stored on an earlier start of the same account.
        SweeperPrefs.setQid(app, "1001");
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList());
        // The cloud now answers the list with a server error.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            org.robolectric.util.ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
            System.setProperty("sweeper.api.url", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
            HomeFragment home = show(new HomeFragment());
            waitFor(() -> home.getChildFragmentManager().getFragments().stream()
                    .anyMatch(f -> f instanceof SweeperInfoFragment));
            assertEquals(1, SweeperManager.loadAllSweepers().size());
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void personalCenterShowsTheAccountsTotals() throws InterruptedException {
        // Another account's robot and clean count for that account only.
        cloud.clean().robotOnline("SN002", "Hall robot", "S7");
        CleanClient.getCleanApi().bind("1", "1002").blockingFirst();
        cloud.clean().addRecord("SN002", "c2", 50, 600);
        MyCenterFragment center = show(new MyCenterFragment());
        View root = center.getView();
        assertNotNull(root);
        TextView count = root.findViewById(R.id.user_sweeper_count);
        waitFor(() -> count.getText().toString().startsWith("1 "));
        TextView time = root.findViewById(R.id.param_time).findViewById(R.id.text_value);
        assertEquals("30", time.getText().toString());
    }
}
