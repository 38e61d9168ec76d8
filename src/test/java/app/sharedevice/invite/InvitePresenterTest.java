package app.sharedevice.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;

/** Accepting a robot shared under an invite code (the code its owner handed out). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InvitePresenterTest {
    private CloudServer server;
    private final List<String> results = new ArrayList<>();
    private int loading;

    @Before
    public void setUp() throws Exception {
        server = CloudServer.start();
        System.setProperty("sweeper.api.url", server.url());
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

    private InvitePresenter presenter() {
        return new InvitePresenter(new ShareInviteView() {
            public void setPresenter(InvitePresenter presenter) { }
            public void showLoading() { loading++; }
            public void showInviteInfo(InviteInfoResult result) { }
            public void onShareResult(boolean success, String msg) { results.add(success + ":" + msg); }
        });
    }

    @Test
    public void anotherAccountAcceptsTheOwnersCode() throws Exception {
        server.clean().robotOnline("SN5", "Kitchen", "C60");
        CleanClient.getCleanApi().bind("1", "qid1").blockingFirst();
        String code = CleanClient.getCleanApi().getInviteCode("SN5").blockingFirst().getData().getInviteCode();
        server.clean().addAccount("1002", "Bob", "13800000002");
        server.clean().signIn("1002");

        presenter().acceptInvite(code);
        waitFor(() -> !results.isEmpty());

        assertEquals(1, loading);
        assertEquals("true:", results.get(0));
    }

    @Test
    public void anUnknownCodeReportsTheCloudsMessage() throws Exception {
        presenter().acceptInvite("999999");
        waitFor(() -> !results.isEmpty());

        assertTrue(results.get(0), results.get(0).startsWith("false:no robot shared under 999999"));
    }
}
