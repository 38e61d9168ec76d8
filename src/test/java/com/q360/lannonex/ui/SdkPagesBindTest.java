package com.q360.lannonex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.PhoneWifi;
import standin.RobotBluetooth;
import standin.RobotNearby;
import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.robot.RobotHotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.MainLooper.waitFor;

/**
 * The network-configuration SDK's pages: the guide's route opens the search, the robot's hotspot
 * is found and chosen, the Wi-Fi page hands the robot the home Wi-Fi over its hotspot, and the
 * robot that comes online is bound to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPagesBindTest {
    private Application app;
    private CloudServer cloud;
    private RobotHotspot robot;
    private RobotHotspot bluetooth;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        robot = RobotNearby.start(cloud, "SN-F001");
        restartSdk(app);
    }

    /**
     * The SDK starts once a process and keeps the phone's Wi-Fi service and the main screens'
     * bind listeners: starts it afresh, as the app's first start does, with the permissions that
     * its scans ask for granted.
     */
    public static void restartSdk(Application app) {
        ReflectionHelpers.setField(QHLannoNexManager.getInstance(), "isInit", false);
        ReflectionHelpers.setStaticField(WifiController.class, "instance", null);
        LannoNexApi.getInstance().getConnectListeners().clear();
        ((SweeperApplication) app).initSdk();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        RobotNearby.stop(robot);
        if (bluetooth != null) {
            bluetooth.stop();
        }
        cloud.stop();
        // the search fetches a device code that the process keeps for 3 minutes; the Wi-Fi page drops it
        FcCodeInfoCache.clearCache();
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The guide's "connect" for RobotNearby's product: the route page, the search, and its choice
     * of the robot over Wi-Fi; answers the page that the search starts next.
     */
    public static Intent wifiPageFromGuide() throws Exception {
        return wifiPageFromGuide(RobotNearby.PRODUCT_KEY);
    }

    /** The same for this product (the search finds its robot over Wi-Fi or Bluetooth, as its record says). */
    static Intent wifiPageFromGuide(String productKey) throws Exception {
        FragmentActivity search = (FragmentActivity) open(searchPageFromGuide(productKey));
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("scan_device_choice") != null);
        DialogFragment choice = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("scan_device_choice");
        choice.getDialog().findViewById(R.id.btn_device_connect_wifi).performClick();
        waitFor(search::isFinishing);
        return shadowOf(search).getNextStartedActivity();
    }

    /** The guide's "connect" for this product: the route page, and the search that it starts. */
    static Intent searchPageFromGuide(String productKey) throws Exception {
        Activity h5 = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5ActionInfo info = new H5ActionInfo();
        info.userSelConnectionMode = "action_connect_device";
        info.data = new NetConfParams(productKey, null, null);
        ActivityNavigator.openRouteJump(h5, info, null);
        Activity route = open(shadowOf(h5).getNextStartedActivity());
        waitFor(route::isFinishing);
        return shadowOf(route).getNextStartedActivity();
    }

    /** Waits for the bind to succeed: the main screen's bind listener opens the success page. */
    /** The bind-success page that the main screen's bind listener starts once the robot is bound. */
    public static Intent bindSuccessPage(Application app) throws Exception {
        Intent[] success = new Intent[1];
        waitFor(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if ("device_binding_success".equals(next.getStringExtra(FragmentsActivity.EXTRA_TYPE))) {
                    success[0] = next;
                }
            }
            return success[0] != null;
        });
        return success[0];
    }

    /** The Wi-Fi page for the Bluetooth robot, the home Wi-Fi's password typed and sent to the robot. */
    private FragmentActivity sendWifiOverBluetooth(String password) throws Exception {
        bluetooth = RobotBluetooth.start(cloud, "SN-B002");
        FragmentActivity wifi = (FragmentActivity) open(wifiPageFromGuide(RobotBluetooth.PRODUCT_KEY));
        ((EditText) wifi.findViewById(R.id.et_pw)).setText(password);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wifi.findViewById(R.id.btn_next).performClick();
        waitFor(() -> bluetooth.directives().contains("active"));
        return wifi;
    }

    @Test
    public void bluetoothRobotFoundBySearchTakesTheWifiAndIsBound() throws Exception {
        Activity main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        sendWifiOverBluetooth("home-pass");
        open(bindSuccessPage(app));
        assertTrue(cloud.clean().isBound("SN-B002"));
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            AppStart.collectTexts(main.getWindow().getDecorView(), texts);
            return texts.contains("B200");
        });
    }

    @Test
    public void bluetoothRobotRefusesAWrongWifiPassword() throws Exception {
        FragmentActivity wifi = sendWifiOverBluetooth("wrong-pass");
        waitFor(() -> wifi.findViewById(R.id.fail_container).isShown());
        assertEquals(app.getString(R.string.fc_device_fail), ((TextView) wifi.findViewById(R.id.title)).getText().toString());
        assertTrue(!cloud.clean().isBound("SN-B002"));
    }

    @Test
    public void searchWithoutLocationAsksInTheAppsNameAndCancelClosesTheAsk() throws Exception {
        DialogFragment ask = locationAskOfTheSearchPage();
        FragmentActivity search = ask.requireActivity();
        TextView message = ask.getDialog().findViewById(R.id.tv_message);
        assertEquals("Allow Sweeper to use your location to find the robot", message.getText().toString());
        ask.getDialog().findViewById(R.id.atv_fc_per_fragment_dialog_cancel).performClick();
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("fcPermissionDialog") == null);
    }

    @Test
    public void searchWithoutLocationAsksAndTheUserWhoAllowsItFindsTheRobot() throws Exception {
        DialogFragment ask = locationAskOfTheSearchPage();
        FragmentActivity search = ask.requireActivity();
        ask.getDialog().findViewById(R.id.atv_fc_per_fragment_dialog_ensure).performClick();
        waitFor(() -> shadowOf(search).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(search).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        search.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("scan_device_choice") != null);
    }

    /** Location denied, the search page opened from the guide: the ask it shows. */
    private DialogFragment locationAskOfTheSearchPage() throws Exception {
        Intent searchPage = searchPageFromGuide(RobotNearby.PRODUCT_KEY);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FragmentActivity search = (FragmentActivity) open(searchPage);
        waitFor(() -> search.getSupportFragmentManager().findFragmentByTag("fcPermissionDialog") != null);
        return (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("fcPermissionDialog");
    }

    @Test
    public void robotFoundBySearchIsConfiguredAndBoundToTheAccount() throws Exception {
        Activity main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        Intent wifiPage = wifiPageFromGuide();
        assertEquals(FCCommonActivity.class.getName(), wifiPage.getComponent().getClassName());
        FragmentActivity wifi = (FragmentActivity) open(wifiPage);
        ((EditText) wifi.findViewById(R.id.et_pw)).setText("home-pass");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wifi.findViewById(R.id.btn_next).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        PhoneWifi.grantRequests(RobotNearby.sdkHotspot("SN-F001"), 2, RobotNearby.phoneAddress(robot));
        Intent success = bindSuccessPage(app);
        assertTrue(cloud.clean().isBound("SN-F001"));
        assertEquals("Home", robot.wifiName());

        open(success);
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            AppStart.collectTexts(main.getWindow().getDecorView(), texts);
            return texts.contains("X100");
        });
    }
}
