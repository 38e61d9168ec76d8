package com.qihoo.smarthome.sweeper.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.settings.WebLinks;
import standin.cloud.CloudServer;

/** The my-center "about" entry and its app update check against the stand-in upgrade service. */
@RunWith(RobolectricTestRunner.class)
public class MyAboutActivityTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        System.setProperty("sweeper.ota.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the page the way a my-center entry with the app://about link does. */
    private MyAboutActivity openAbout() {
        FragmentActivity myCenter = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebLinks.handleH5Entry(myCenter, new Gson().fromJson("{\"url\":\"app://about\"}", H5EntryInfo.class), null);
        Intent intent = shadowOf(myCenter).getNextStartedActivity();
        assertEquals(MyAboutActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyAboutActivity.class, intent).setup().get();
    }

    @Test
    public void aboutPageShowsANewerPublishedReleaseWithItsMark() throws Exception {
        cloud.publish(app.getString(R.string.app_upate_appid), 1200, "11.2.0", "fixes");
        MyAboutActivity about = openAbout();

        TextView version = about.findViewById(R.id.version_text);
        waitFor(() -> "11.2.0".contentEquals(version.getText()));
        assertEquals(View.VISIBLE, about.findViewById(R.id.new_tip).getVisibility());
    }

    @Test
    public void checkingForUpdatesWithoutANewerReleaseSaysTheAppIsUpToDate() throws Exception {
        MyAboutActivity about = openAbout();
        TextView version = about.findViewById(R.id.version_text);
        waitFor(() -> "11.1.3".contentEquals(version.getText()));

        about.findViewById(R.id.item_app_upgrade).performClick();

        String upToDate = app.getString(R.string.already_latest_version_prompt);
        waitFor(() -> ShadowToast.getLatestToast() != null && upToDate.equals(ShadowToast.getTextOfLatestToast()));
    }
}
