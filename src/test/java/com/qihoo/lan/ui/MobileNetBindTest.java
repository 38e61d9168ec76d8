package com.qihoo.lan.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.FCSdkConfig;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.ui.SdkPagesBindTest;
import com.qihoo.smarthome.sweeper.AppStart;
import com.qihoo.smarthome.sweeper.ui.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.common.DeviceBindListener;
import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.cloud.NetConfigService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.q360.lannonex.ui.SdkPagesBindTest.open;
import static org.robolectric.Shadows.shadowOf;
import static standin.MainLooper.waitFor;

/**
 * A mobile-network (4G) robot activated through the SDK's call with its serial, on a started app:
 * the guide's "connect" opens the activation page, which sends the robot a code through the cloud
 * (lannonex.passthrough.url); the robot comes online with it and the page binds it.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileNetBindTest {
    private Application app;
    private CloudServer cloud;
    private FragmentActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        System.setProperty("lannonex.api.url", cloud.host());
        System.setProperty("lannonex.passthrough.url", cloud.host());
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-4g").put("connect_method", "mobile_network"));
        cloud.netConfig().mobileRobot("pk-4g", "SN-4G01", "M4G");
        // The SDK starts once a process; the app's start (on consent) starts it afresh here.
        ReflectionHelpers.setField(QHLannoNexManager.getInstance(), "isInit", false);
        LannoNexApi.getInstance().getConnectListeners().clear();
        // The bind listener drops a robot whose token came within a second of the last one; each test's
        // cloud hands out the same tokens, so a new process's listener has seen none.
        ReflectionHelpers.setStaticField(DeviceBindListener.class, "lastToken", null);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(splash.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        main = (FragmentActivity) open(shadowOf(app).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        System.clearProperty("lannonex.api.url");
        System.clearProperty("lannonex.passthrough.url");
        cloud.stop();
    }

    /** The SDK's call with the robot's serial, then the guide's "connect": the activation page. */
    private Activity activate(String sn) throws Exception {
        QHLannoNexManager.getInstance().getScanDeviceApi().connectDeviceByModel(main, "pk-4g", sn, null);
        Activity page = open(LanPagesTest.pageAfterGuide(app));
        assertEquals(MobileNetActivity.class, page.getClass());
        return page;
    }

    /** Waits until the page's status text (the model's name) reads this string. */
    private void waitForStatus(Activity page, int text) throws Exception {
        waitFor(() -> app.getString(text).contentEquals(((TextView) page.findViewById(R.id.name)).getText()));
    }

    /** The page's failure: its failed text and "Try again". */
    private void assertFailureShown(Activity page) throws Exception {
        waitForStatus(page, R.string.fc_lan_active_add_fail_txt);
        waitFor(() -> page.findViewById(R.id.action_button).isShown());
        assertEquals(app.getString(R.string.fc_home_try_again), ((TextView) page.findViewById(R.id.action_button)).getText().toString());
    }

    @Test
    public void aMobileNetworkRobotIsActivatedByItsSerialAndBound() throws Exception {
        activate("SN-4G01");
        Intent success = SdkPagesBindTest.bindSuccessPage(app);
        assertTrue(cloud.clean().isBound("SN-4G01"));
        open(success);
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            AppStart.collectTexts(main.getWindow().getDecorView(), texts);
            return texts.contains("M4G");
        });
    }

    @Test
    public void anUnknownSerialFailsOnThePage() throws Exception {
        assertFailureShown(activate("SN-4G99"));
        assertFalse(cloud.clean().isBound("SN-4G99"));
    }

    /**
     * The code comes from another cloud than the one whose passthrough reaches the robot: the robot
     * doesn't join, so when it shows up online where the code came from, its bind is refused.
     */
    @Test
    public void aCodeThatTheCloudNeverHandedOutLeavesTheRobotUnjoined() throws Exception {
        CloudServer elsewhere = CloudServer.start();
        FCSdkConfig.ServerUrls.codeUrl = elsewhere.url() + NetConfigService.CODE_PATH.substring(1);
        FCSdkConfig.ServerUrls.checkUrl = elsewhere.url() + NetConfigService.CHECK_PATH.substring(1);
        try {
            Activity page = activate("SN-4G01");
            waitFor(() -> elsewhere.netConfig().codes().size() == 1);
            waitForStatus(page, R.string.fc_lan_active_add_device_txt);
            elsewhere.netConfig().deviceOnline(elsewhere.netConfig().codes().get(0), "pk-4g", "SN-4G01");
            assertFailureShown(page);
        } finally {
            elsewhere.stop();
        }
        assertFalse(cloud.clean().isBound("SN-4G01"));
    }
}
