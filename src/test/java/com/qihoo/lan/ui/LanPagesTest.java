package com.qihoo.lan.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.FCConst;
import com.q360.common.module.FCSdkConfig;
import com.q360.lannonex.R;
import com.q360.lannonex.jsbridge.NativeJsBridge;
import com.q360.lannonex.ui.BluetoothDirectActivity;
import com.q360.lannonex.ui.FCH5Activity;
import com.q360.lannonex.ui.SdkPagesBindTest;
import com.q360.lannonex.ui.FCSearchDeviceActivity;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.RobotNearby;
import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.cloud.NetConfigService;
import standin.robot.RobotLan;
import web.bridge.LannoNexJsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.q360.lannonex.ui.SdkPagesBindTest.open;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-device page's route by the product's connection method, and the LAN pages it opens: the
 * scan finds the robots on the LAN (standin.robot.RobotLan), the pairing page hands the chosen one the
 * cloud's code over its socket, and the robot that comes online is bound to the account
 * (MobileNetBindTest activates a mobile-network robot).
 */
@RunWith(RobolectricTestRunner.class)
public class LanPagesTest {
    private Application app;
    private CloudServer cloud;
    private RobotLan[] robots;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        robots = new RobotLan[] {RobotNearby.onLan(cloud, "SN-L001"), RobotNearby.onLan(cloud, "SN-L002")};
        // The SDK reads the LAN scan's address when it starts.
        SdkPagesBindTest.restartSdk(app);
        FCSdkConfig.ServerUrls.appConfigUrl = cloud.url() + NetConfigService.APP_CONFIG_PATH.substring(1);
        FCSdkConfig.ServerUrls.codeUrl = cloud.url() + NetConfigService.CODE_PATH.substring(1);
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-4g").put("connect_method", "mobile_network"));
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-ble").put("connect_method", "ble"));
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-wifi").put("connect_method", "wifi"));
    }

    @After
    public void tearDown() {
        for (RobotLan robot : robots) {
            RobotNearby.stop(robot);
        }
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The add-device page's choice of a product and its guide's "connect": the page that the route opens. */
    private Intent addDevicePage(String productKey) throws Exception {
        Intent addDevice = new Intent(app, WebViewActivity.class).putExtras(new WebViewActivity.Builder().enableFCSdk(true).build());
        WebView web = Robolectric.buildActivity(WebViewActivity.class, addDevice).setup().get().findViewById(com.qihoo.smarthome.R.id.common_webview);
        LannoNexJsBridge addDevicePage = (LannoNexJsBridge) shadowOf(web).getJavascriptInterface("addDevice");
        addDevicePage.openLannoNexPageByModel(new JSONObject().put("pk_code", productKey).toString());
        return pageAfterGuide(app);
    }

    /**
     * The guide that the SDK opened, its "connect" tapped: the page that the route opens, maybe only
     * once it has fetched the product's record. What was started before the tap (the main screen's
     * notification ask) is dropped, so that the wait is for the route's page.
     */
    static Intent pageAfterGuide(Application app) throws Exception {
        ActivityController<FCH5Activity> guide = Robolectric.buildActivity(FCH5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
        NativeJsBridge guidePage = (NativeJsBridge) shadowOf((WebView) guide.get().findViewById(R.id.web_view)).getJavascriptInterface("FcJsBridge");
        shadowOf(app).clearNextStartedActivities();
        guidePage.callNative("{\"method\":\"connectDeviceByPk\"}");
        guide.pause();
        open(shadowOf(app).getNextStartedActivity());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theAddDevicePageRoutesEachProductByItsConnectionMethod() throws Exception {
        String[] products = {"pk-lan", "pk-4g", "pk-ble", "pk-wifi"};
        Class<?>[] pages = {LanScanActivity.class, MobileNetActivity.class, BluetoothDirectActivity.class, FCSearchDeviceActivity.class};
        for (int i = 0; i < products.length; i++) {
            assertEquals(pages[i].getName(), addDevicePage(products[i]).getComponent().getClassName());
        }
    }

    /** The LAN product's scan, then (afterScan done) its dialog's "connect" on the robot that it shows, and the pairing page. */
    private Activity pairFoundRobot(Runnable afterScan) throws Exception {
        FragmentActivity scan = (FragmentActivity) open(addDevicePage(RobotNearby.LAN_PRODUCT_KEY));
        waitFor(() -> scan.getSupportFragmentManager().findFragmentByTag("showDeviceDialog") != null);
        afterScan.run();
        DialogFragment found = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("showDeviceDialog");
        found.getDialog().findViewById(R.id.btn_device_connect_wifi).performClick();
        return open(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void lanProductFindsEachRobotOnTheLanPairsAndBindsIt() throws Exception {
        Activity main = Robolectric.buildActivity(MainEntryActivityV2.class).setup().get();
        for (int bound = 1; bound <= robots.length; bound++) {
            pairFoundRobot(() -> { });
            Intent success = SdkPagesBindTest.bindSuccessPage(app);
            assertEquals(bound, Arrays.stream(robots).filter(RobotLan::joined).count());
            open(success);
        }
        assertTrue(cloud.clean().isBound("SN-L001") && cloud.clean().isBound("SN-L002"));
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            AppStart.collectTexts(main.getWindow().getDecorView(), texts);
            return Collections.frequency(texts, "S10") == 2;
        });
    }

    @Test
    public void aCodeThatTheCloudNeverHandedOutFailsThePairing() throws Exception {
        CloudServer elsewhere = CloudServer.start();
        FCSdkConfig.ServerUrls.codeUrl = elsewhere.url() + NetConfigService.CODE_PATH.substring(1);
        try {
            assertFailureShown(pairFoundRobot(() -> { }), 2001);
            assertEquals(1, elsewhere.netConfig().codes().size());
        } finally {
            elsewhere.stop();
        }
        assertFalse(robots[0].joined() || robots[1].joined());
    }

    @Test
    public void aRobotGoneAfterTheScanFailsThePairing() throws Exception {
        assertFailureShown(pairFoundRobot(() -> Arrays.stream(robots).forEach(RobotLan::stop)), 2004);
    }

    /** The pairing page's failure: the message that it is given, and the button that closes the page. */
    private static void assertFailureShown(Activity page, int errorCode) throws Exception {
        TextView message = page.findViewById(R.id.message_text);
        waitFor(() -> FCConst.BindErrorMessages.getErrorMessage(page, errorCode).contentEquals(message.getText()));
        assertTrue(page.findViewById(R.id.confirm_button).isShown());
        page.findViewById(R.id.confirm_button).performClick();
        assertTrue(page.isFinishing());
    }
}
