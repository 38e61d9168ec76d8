package app.sweeper.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.widget.SteeringWheelView;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.map.MapTextureView;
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

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import app.sweeper3.SweeperDatabase;
import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote control pages the robot's more panel opens by its support (remote_control,
 * remote_control_2 with the map, remote_control_3 with the map over the network) and the carpet
 * page: each opens with its controls, and a control's tap reaches the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlPagesTest {
    private static final String SN = "SN-RC";
    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, SN);
        SweeperSupport support = new SweeperSupport();
        support.setSn(SN);
        support.setRemoteControl(1);
        support.setSupportCarpetDepthClean(1);
        SweeperDatabase.getInstance().getSession().insertOrReplace(support);
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private View open(String type, Bundle args) {
        args.putString("sn", SN);
        Intent intent = new Intent(app, FragmentsActivity.class).putExtra(FragmentsActivity.EXTRA_TYPE, type).putExtras(args);
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    /** Taps the control and returns the data of the command of this type that then reaches the robot. */
    private JSONObject tapSends(View page, int control, String infoType) throws Exception {
        page.findViewById(control).performClick();
        for (int i = 0; i < 1000; i++) {
            for (JSONObject command : cloud.clean().commands(SN)) {
                if (command.getString("infoType").equals(infoType)) {
                    return new JSONObject(command.getString("data"));
                }
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no " + infoType + " in " + cloud.clean().commands(SN));
    }

    @Test
    public void theJoystickPagesShowTheMapAndSendTheirButtons() throws Exception {
        View first = open("remote_control", new Bundle());
        assertTrue(first.findViewById(R.id.view_sweeper_map).getHeight() > 0);
        assertTrue(first.findViewById(R.id.view_joystick).getHeight() > 0);
        assertEquals("smartClean", tapSends(first, R.id.layout_sweep, "21005").getString("mode"));

        View second = open("remote_control_2", new Bundle());
        assertTrue(second.findViewById(R.id.view_sweeper_map).getHeight() > 0);
        assertEquals("start", tapSends(second, R.id.layout_battery_charging, "21012").getString("cmd"));
    }

    /**
     * The joystick page's map view, given the surface that a phone's window gives it, once the
     * robot reports its 2 m x 1.5 m map: true when the whole map shows in the view.
     */
    private boolean showsTheWholeReportedMap(String type) throws Exception {
        MapTextureView map = open(type, new Bundle()).findViewById(R.id.view_sweeper_map);
        map.onSurfaceTextureAvailable(new SurfaceTexture(0), map.getWidth(), map.getHeight());
        RobotPush.reports(app, SN, "20002", RobotPush.mapWithTwoRooms(9, "c9"));
        RobotPush.waitFor(() -> map.getMapManager().getScale() < 1);
        return RobotPush.showsTheWholeMap(map);
    }

    @Test
    public void theFirstJoystickPageFitsTheReportedMapIntoItsView() throws Exception {
        assertTrue(showsTheWholeReportedMap("remote_control"));
    }

    @Test
    public void theSecondJoystickPageShowsTheMapTheRobotReportsWhileItIsOpen() throws Exception {
        assertTrue(showsTheWholeReportedMap("remote_control_2"));
    }

    @Test
    public void theSteeringWheelPageSetsTheSuction() throws Exception {
        View page = open("remote_control_3", new Bundle());
        assertTrue(page.findViewById(R.id.steering_wheel_view).getHeight() > 0);
        assertTrue(tapSends(page, R.id.layout_silence, "21022").has("mode"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSteeringWheelShowsAndTurnsTheRobot() throws Exception {
        View page = open("remote_control_3", new Bundle());
        SteeringWheelView wheel = page.findViewById(R.id.steering_wheel_view);
        assertNotNull(wheel.getDrawable());
        try (DatagramSocket robot = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            robot.setSoTimeout(100);
            // The robot reports its pose, which frees the wheel, and names its remote-control port.
            RobotPush.answers(app, SN, "21037", "t-pose", new JSONObject().put("x", 0).put("y", 0).put("angle", 0).put("status", 0));
            RobotPush.waitFor(wheel::isEnabled);
            RobotPush.answers(app, SN, "21026", "t-udp", new JSONObject().put("ip", "127.0.0.1").put("port", robot.getLocalPort()));
            // A finger held on the wheel's left button: the robot is told to turn on the spot.
            float density = wheel.getResources().getDisplayMetrics().density;
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40 * density, 110 * density, 0));
            StringBuilder sent = new StringBuilder();
            RobotPush.waitFor(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                try {
                    robot.receive(packet);
                    sent.append(new String(packet.getData(), 0, packet.getLength()));
                } catch (IOException e) {
                    // nothing yet
                }
                return sent.indexOf("\"speedV\":0.000000,\"speedW\":1.500000") >= 0;
            });
        }
    }

    @Test
    public void theCarpetPageSendsItsDeepCleanSwitch() throws Exception {
        Bundle args = new Bundle();
        args.putSerializable("map", new MapInfo());
        View page = open("carpet_adjust", args);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_carpet_depth).getVisibility());
        assertEquals(1, tapSends(page, R.id.layout_carpet_depth, "21024").getInt("carpetDepthClean"));
    }
}
