package app.valritor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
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
import java.util.function.BooleanSupplier;

import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner shares a robot from its general settings: the invite list is asked of the cloud, then the share page opens. */
@RunWith(RobolectricTestRunner.class)
public class ShareFromSettingsTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        cloud.clean().robotOnline("SN-S1", "Hall", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        SweeperManager.syncDevices(CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void shareRowOpensTheSharePage() throws Exception {
        Intent page = new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "general_setting").putExtra("sn", "SN-S1");
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, page).setup().get();
        View share = activity.findViewById(R.id.layout_share_device);
        waitFor(() -> share.getVisibility() == View.VISIBLE);

        share.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ShareSelectTypeActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("SN-S1", started[0].getStringExtra("sn"));
        assertEquals(3, started[0].getIntExtra("devtype", 0));
        assertEquals(app.getString(R.string.not_share), started[0].getStringExtra("shareText"));
    }
}
