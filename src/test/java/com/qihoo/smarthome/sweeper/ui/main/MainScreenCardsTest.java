package com.qihoo.smarthome.sweeper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.home.HomeFragment;
import app.settings.SweeperPrefs;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

/** The main screen's robot cards, as the signed-in user sees them on the first tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenCardsTest {

    private Application app;
    private CloudServer cloud;

    @Before
    public void signIn() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        System.setProperty("sweeper.ota.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        // Consent given on an earlier start: the SDKs start with the application.
        SweeperPrefs.setPrivacyPolicyFlag(app, 1);
        SweeperApplication.getInstance().initSdk();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private void bind(String sn, String title, String hardware) {
        cloud.clean().robotOnline(sn, title, hardware);
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
    }

    private static HomeFragment openMainScreen() {
        MainEntryActivityV2 main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                return (HomeFragment) page;
            }
        }
        throw new AssertionError("no robot tab");
    }

    /** A text on the card of the robot with this sn, or "" while it has none. */
    private static String cardText(HomeFragment home, String sn, int id) {
        for (Fragment card : home.getChildFragmentManager().getFragments()) {
            String tag = card.getTag();
            if (tag != null && tag.startsWith("sweeper_info_fragment_" + sn + "_") && card.getView() != null) {
                return ((TextView) card.getView().findViewById(id)).getText().toString();
            }
        }
        return "";
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aRobotRenamedOnTheCloudShowsItsNewNameOnItsCardAfterARefresh() throws Exception {
        bind("SN-A", "Hall", "S7");
        bind("SN-B", "Study", "S7");
        HomeFragment home = openMainScreen();
        waitFor(() -> cardText(home, "SN-A", R.id.text_sweeper_name).equals("Hall"));

        CleanClient.getCleanApi().updateDeviceTitle("SN-A", "Kitchen").blockingFirst();
        home.onRefresh();

        waitFor(() -> cardText(home, "SN-A", R.id.text_sweeper_name).equals("Kitchen"));
        assertEquals("Study", cardText(home, "SN-B", R.id.text_sweeper_name));
    }

    @Test
    public void anOfflineC60RobotsCardSaysOffline() throws Exception {
        bind("SN-C", "Bedroom", "C60");
        cloud.clean().robotOffline("SN-C");
        HomeFragment home = openMainScreen();

        waitFor(() -> cardText(home, "SN-C", R.id.text_sweeper_name).equals("Bedroom"));
        assertEquals("Offline", cardText(home, "SN-C", R.id.text_sweeper_state));
    }

    @Test
    public void theOutOfPowerDialogShowsOnlyWhenTheAccountHasRobotsAndNoneIsOnline() throws Exception {
        SweeperPrefs.setNoPower(app, true);
        HomeFragment home = openMainScreen();
        // The empty list is built (the flag is read) without the dialog.
        waitFor(() -> !SweeperPrefs.hasNoPower(app));
        assertNull(home.getChildFragmentManager().findFragmentByTag("dialog_no_power"));

        bind("SN-D", "Hall", "S7");
        cloud.clean().robotOffline("SN-D");
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList());
        SweeperPrefs.setNoPower(app, true);
        home.onRefresh();
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("dialog_no_power") != null);
    }
}
