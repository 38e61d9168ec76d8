package app.valritor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;
import com.qihoo.smarthome.app.util.net.RetrofitHelper;
import com.qihoo.smarthome.app.util.net.WebServiceHelper;
import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.NewDeviceQrShareSureActivity;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;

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

import app.launcher.ActivityLauncher;
import app.sharedevice.invite.InvitePresenter;
import app.sharedevice.invite.ShareInviteView;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scanned share code ("code&360sweeper") opens the accept page; accepting joins the robot and tells the home to reload. */
@RunWith(RobolectricTestRunner.class)
public class AcceptShareByCodeTest {

    private CloudServer cloud;
    private Application app;
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void startCloud() throws IOException {
        System.setProperty("smarthome.app.host", "127.0.0.1:9");
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        cloud.clean().robotOnline("SN-Q1", "Hall", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
    }

    @After
    public void stopCloud() {
        System.clearProperty("smarthome.app.url");
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 700 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.getAsBoolean());
    }

    private Activity openAcceptPage(String scanned) {
        Bundle args = new Bundle();
        args.putString("result", scanned);
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.open(scanner, "share_device_qr_sure", args);
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(NewDeviceQrShareSureActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(NewDeviceQrShareSureActivity.class, page).setup().get();
    }

    @Test
    public void anotherAccountAcceptingTheCodeJoinsTheRobot() throws Exception {
        String code = CleanClient.getCleanApi().getInviteCode("SN-Q1").blockingFirst().getData().getInviteCode();
        // Another account signs in on the phone and scans the owner's code.
        UserInfo guest = new UserInfo();
        guest.qid = "1002";
        UserInfoManager.getInstance(app).setUserInfo(guest);
        cloud.clean().signIn("1002");
        Activity page = openAcceptPage(code + "&360sweeper");

        page.findViewById(R.id.sweep_accept_button).performClick();
        waitFor(page::isFinishing);
        assertTrue(broadcasts.contains("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
        // The robot now stands in that account as a shared one (role 2).
        assertEquals(2, CleanClient.getCleanApi().getDevList().blockingFirst().getData().getList().get(0).getRole());
    }

    @Test
    public void anotherAccountLooksUpTheRobotSharedUnderTheCode() throws Exception {
        // The accept page's lookup goes through the share client, which posts a JSON body.
        System.setProperty("smarthome.app.url", cloud.url());
        RetrofitHelper.rebuildInstance();
        WebServiceHelper.WebServiceHelperHolder.INSTANCE.clean();
        cloud.clean().addAccount("1001", "Ann", "13800000001");
        String code = CleanClient.getCleanApi().getInviteCode("SN-Q1").blockingFirst().getData().getInviteCode();
        // Another account, signed in with its Q/T cookies, looks the code up.
        UserInfo guest = new UserInfo();
        guest.qid = "1002";
        guest.q = "q1002";
        guest.t = "t1002";
        UserInfoManager.getInstance(app).setUserInfo(guest);
        cloud.clean().signIn("1002");
        List<InviteInfoResult> shown = new ArrayList<>();
        new InvitePresenter(new ShareInviteView() {
            public void setPresenter(InvitePresenter presenter) { }
            public void showLoading() { }
            public void showInviteInfo(InviteInfoResult result) { shown.add(result); }
            public void onShareResult(boolean success, String msg) { }
        }).queryInviteInfo(code);
        waitFor(() -> !shown.isEmpty());
        assertEquals("SN-Q1 Hall Ann", shown.get(0).sn + " " + shown.get(0).title + " " + shown.get(0).nickName);
    }

    @Test
    public void anUnknownCodeKeepsThePageOpen() throws Exception {
        Activity page = openAcceptPage("999999&360sweeper");
        page.findViewById(R.id.sweep_accept_button).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertFalse(page.isFinishing());
        assertTrue(broadcasts.isEmpty());
    }
}
