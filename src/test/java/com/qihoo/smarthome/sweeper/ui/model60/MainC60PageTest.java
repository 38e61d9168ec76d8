package com.qihoo.smarthome.sweeper.ui.model60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.widget.SteeringWheelView;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.home.HomeFragment;
import app.home.SweeperInfoFragment;
import app.settings.UserInfoManager;
import standin.RobotPush;
import standin.cloud.CloudServer;

/** The C60 robot's main page, opened from its card on the home list, against the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class MainC60PageTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        Class<?> apiClient = ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient");
        ReflectionHelpers.setStaticField(apiClient, "sConfigApi", null);
        ReflectionHelpers.setStaticField(apiClient, "baseUrl", cloud.url());
        ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.api.ConfigApi.class, "service", null);
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        System.setProperty("sweeper.ota.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.mNickname = "owner";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);
        cloud.clean().robotOnline("SN060", "Hall robot", "C60");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the robot's page the way the home list does: tapping the robot's card. */
    private FragmentsActivity openFromHome() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        waitFor(() -> home.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SweeperInfoFragment && f.getView() != null));
        Fragment card = home.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SweeperInfoFragment).findFirst().get();
        card.getView().findViewById(R.id.layout_entry).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("main_c60", page.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        return Robolectric.buildActivity(FragmentsActivity.class, page).setup().get();
    }

    private static MainC60Fragment page(FragmentsActivity activity) {
        return (MainC60Fragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainC60Fragment).findFirst().get();
    }

    @Test
    public void sweepButtonOfAnIdleRobotStartsAWholeHouseSweep() throws Exception {
        FragmentsActivity activity = openFromHome();
        MainC60Fragment page = page(activity);
        waitFor(() -> page.getView() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int before = cloud.clean().commands("SN060").size();

        page.getView().findViewById(R.id.layout_sweep).performClick();

        // The page's own status queries (20001) may reach the cloud after the sweep: the sweep is picked by its type.
        waitFor(() -> cloud.clean().commands("SN060").stream().skip(before).anyMatch(c -> "21005".equals(c.optString("infoType"))));
        JSONObject start = cloud.clean().commands("SN060").stream().skip(before)
                .filter(c -> "21005".equals(c.optString("infoType"))).findFirst().get();
        assertTrue(start.getString("data"), start.getString("data").contains("smartClean"));
    }

    /** Taps the entry at this position of the page's more panel (model60.MoreOptionFragment). */
    private static void tapMoreEntry(MainC60Fragment page, int position) {
        Fragment more = page.getChildFragmentManager().findFragmentById(R.id.layout_more_container);
        RecyclerView grid = more.getView().findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1200);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void moreCleaningHistoryOpensTheRecordPageWithTheCloudsRecords() throws Exception {
        cloud.clean().addRecord("SN060", "clean-1", 35, 1200);
        cloud.clean().addRecord("SN060", "clean-2", 40, 1500);
        MainC60Fragment page = page(openFromHome());
        waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.layout_more_container) != null);

        tapMoreEntry(page, 1);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("sweep_record_c60", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals("SN060", next.getStringExtra("sn"));
        FragmentsActivity records = Robolectric.buildActivity(FragmentsActivity.class, next).setup().get();
        Fragment list = records.getSupportFragmentManager().getFragments().get(0);
        assertTrue(list instanceof SweepRecordFragment);
        RecyclerView recycler = list.getView().findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void moreFindRobotAsksTheRobotToSpeak() throws Exception {
        MainC60Fragment page = page(openFromHome());
        waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.layout_more_container) != null);

        tapMoreEntry(page, 3);

        waitFor(() -> cloud.clean().commands("SN060").stream().anyMatch(c -> c.optString("data").contains("3010")));
        JSONObject find = cloud.clean().commands("SN060").stream()
                .filter(c -> c.optString("data").contains("3010")).findFirst().get();
        assertEquals("21020", find.getString("infoType"));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remoteControlAsksTheRobotToBeDrivenAndItsChargeKeySendsItHome() throws Exception {
        MainC60Fragment page = page(openFromHome());
        waitFor(() -> page.getView() != null);

        page.getView().findViewById(R.id.text_remote_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RemoteControlFragmentC60 remote = (RemoteControlFragmentC60) page.getChildFragmentManager()
                .findFragmentByTag("remote_control_dialog_fragment");
        waitFor(() -> cloud.clean().commands("SN060").stream().anyMatch(c -> "21026".equals(c.optString("infoType"))));

        SteeringWheelView wheel = remote.getView().findViewById(R.id.steering_wheel_view);
        assertNotNull(wheel.getDrawable());
        float dp = wheel.getResources().getDisplayMetrics().density;
        try (DatagramSocket robot = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            robot.setSoTimeout(100);
            RobotPush.answers(app, "SN060", "21026", "t-udp", new JSONObject().put("ip", "127.0.0.1").put("port", robot.getLocalPort()));
            // A finger held on the wheel's forward button: the robot is driven ahead.
            touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 40 * dp);
            StringBuilder sent = new StringBuilder();
            waitFor(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                try {
                    robot.receive(packet);
                    sent.append(new String(packet.getData(), 0, packet.getLength()));
                } catch (IOException e) {
                    // nothing yet
                }
                return sent.indexOf("\"speedV\":0.300000,\"speedW\":0.000000") >= 0;
            });
            touch(wheel, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, 40 * dp);
        }
        // The charge button at the wheel's foot sends it home.
        touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, 180 * dp);

        waitFor(() -> cloud.clean().commands("SN060").stream().anyMatch(c -> "21012".equals(c.optString("infoType"))
                && c.optString("data").contains("start")));
        remote.dismissAllowingStateLoss();
    }

    @Test
    public void removingTheRobotInItsSettingsClosesThePageAndTellsTheOtherScreens() throws Exception {
        FragmentsActivity activity = openFromHome();
        MainC60Fragment page = page(activity);
        waitFor(() -> page.getChildFragmentManager().findFragmentById(R.id.layout_more_container) != null);
        List<Intent> unbinds = new java.util.ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unbinds.add(intent);
            }
        }, new IntentFilter("com.qihoo.smarthome.sweeper.SWEEPER_UNBIND"));

        tapMoreEntry(page, 5);

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("general_setting", settings.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(1, unbinds.size());
    }
}
