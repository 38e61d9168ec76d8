package app.valritor.received;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** Removing a device that was shared with the account, through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReceivedPresenterTest {
    private CloudServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        System.setProperty("sweeper.api.url", server.url());
        // Both clients keep the first service they build; each test's server has a new port.
        reset(CleanClient.class, "cleanApi");
        reset(api.SweeperApi.class, "instance");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field cached = type.getDeclaredField(field);
        cached.setAccessible(true);
        cached.set(null, null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ReceivedPresenter presenter() {
        return new ReceivedPresenter(RuntimeEnvironment.getApplication(), new MyReceivedView() {
            public void setPresenter(ReceivedPresenter presenter) { }
            public void showDevices(MyReceivedModel model) { }
            public void appendDevices(MyReceivedModel model) { }
            public void stopRefreshing() { }
            public void showError(String message) { }
            public void onDeleteResult(boolean success, String sn) { results.add(success + ":" + sn); }
            public void onShareAccepted(boolean success, String sn) { results.add("accepted " + success + ":" + sn); }
        });
    }

    @Test
    public void deletingASharedDeviceDropsItFromTheAccount() throws Exception {
        server.clean().offerShare("SN9", "Shared robot", "X90");
        api.SweeperApi.getInstance().acceptShare("SN9").blockingFirst();
        assertTrue(server.clean().isBound("SN9"));

        ReceivedPresenter presenter = presenter();
        presenter.deleteDevice("SN9", 3);
        waitFor(() -> !results.isEmpty());

        assertEquals("true:SN9", results.get(0));
        assertFalse(server.clean().isBound("SN9"));
        presenter.detach();
    }

    @Test
    public void deletingAnUnknownDeviceReportsFailure() throws Exception {
        ReceivedPresenter presenter = presenter();
        presenter.deleteDevice("NOPE", 3);
        waitFor(() -> !results.isEmpty());

        assertEquals("false:NOPE", results.get(0));
        presenter.detach();
    }
}
