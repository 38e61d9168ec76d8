package app.valritor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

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

import standin.SignedInOwner;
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
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-S1");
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
