package com.qihoo.smarthome.sweeper.ui.main;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.shizhefei.view.multitype.MultiTypeAdapter;
import com.shizhefei.view.multitype.provider.FragmentData;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The robot list of the older home (SweeperEntryFragmentV3): the account's robots from the cloud, one card each. */
@RunWith(RobolectricTestRunner.class)
public class SweeperEntryFragmentV3Test {

    private CloudServer cloud;

    @Before
    public void startCloud() throws IOException {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        SweeperManager.clearAll();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 700 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> cardClasses(SweeperEntryFragmentV3 list) {
        MultiTypeAdapter<?> adapter = ReflectionHelpers.getField(list, "adapter");
        List<String> cards = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            if (item instanceof FragmentData) {
                cards.add(((FragmentData) item).getFragmentClass().getSimpleName());
            }
        }
        return cards;
    }

    private SweeperEntryFragmentV3 show() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SweeperEntryFragmentV3 list = new SweeperEntryFragmentV3();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return list;
    }

    @Test
    public void eachBoundRobotGetsACardAndTheListIsStored() throws Exception {
        cloud.clean().robotOnline("SN001", "Kitchen robot", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();

        SweeperEntryFragmentV3 list = show();
        waitFor(() -> cardClasses(list).contains("SweeperInfoFragment"));
        assertEquals(1, SweeperManager.loadAllSweepers().size());
        assertEquals("SN001", SweeperManager.loadAllSweepers().get(0).getSn());
        assertEquals("[SweeperInfoFragment, BannerFragment]", cardClasses(list).toString());
    }

    @Test
    public void anAccountWithoutRobotsShowsTheAddDevicePanel() throws Exception {
        SweeperEntryFragmentV3 list = show();
        waitFor(() -> !cardClasses(list).isEmpty());
        assertEquals("[VideoFragment, BannerFragment]", cardClasses(list).toString());
    }
}
