package com.q360.lannonex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.ui.fragment.ODWifiFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bootstrap.AppContextHolder;
import standin.cloud.CloudServer;
import standin.cloud.NetConfigService;

/**
 * After the H5 guide, the route page loads the product's configuration record and opens the Wi-Fi
 * set-up page in the chosen mode, or reports an error for a mode the product lacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FCRouteJumpActivityTest {
    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApplication(app);
        cloud = CloudServer.start();
        FCSdkConfig.ServerUrls.appConfigUrl = cloud.url() + NetConfigService.APP_CONFIG_PATH.substring(1);
        cloud.netConfig().addProduct(new JSONObject()
                .put("product_key", "pk-route")
                .put("product_name", "Sweeper")
                .put("connect_method", "wifi")
                .put("extra", new JSONObject().put("wifi_config",
                        new JSONObject().put("method", new JSONArray().put(1).put(2)).put("freq", "2.4G"))));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The route page as the H5 guide's "connect device" action opens it. */
    private FCRouteJumpActivity route(SupportMode mode) throws InterruptedException {
        Activity h5 = Robolectric.buildActivity(Activity.class).setup().get();
        H5ActionInfo info = new H5ActionInfo();
        info.userSelConnectionMode = "action_connect_device";
        info.data = new NetConfParams("pk-route", null, mode);
        ActivityNavigator.openRouteJump(h5, info, null);
        Intent page = shadowOf(h5).getNextStartedActivity();
        FCRouteJumpActivity activity = Robolectric.buildActivity(FCRouteJumpActivity.class, page).setup().get();
        for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void chosenModeOpensTheWifiSetupPage() throws Exception {
        FCRouteJumpActivity activity = route(SupportMode.AP);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FCCommonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ODWifiFragment.class.getName(), next.getStringExtra("extra_fragment_name"));
        assertEquals(0, next.getIntExtra("extra_bind_mode_index", -1));
        DeviceConfInfo2 config = next.getParcelableExtra("extra_prepare_bind_config_info");
        assertEquals("pk-route", config.getProduct_key());
    }

    @Test
    public void modeTheProductLacksEndsWithoutAPage() throws Exception {
        final List<Integer> errors = new ArrayList<>();
        IConnectListener listener = new IConnectListener() {
            public void deviceConnectStart() { }
            public void deviceConnectDone(TokenInfo info, IBindPage bindPage) { }
            public void deviceConnectError(int errno, String message) { errors.add(errno); }
            public void bindPageFinished(int pageState) { }
        };
        LannoNexApi.getInstance().addDeviceConnectListener(listener);
        try {
            FCRouteJumpActivity activity = route(SupportMode.QR_CODE_RECEIVE);
            assertNull(shadowOf(activity).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(-17), errors);
        } finally {
            LannoNexApi.getInstance().removeDeviceConnectListener(listener);
        }
    }
}
