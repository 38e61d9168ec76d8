package com.qihoo.lan.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.jsbridge.NativeJsBridge;
import com.q360.lannonex.ui.BluetoothDirectActivity;
import com.q360.lannonex.ui.FCH5Activity;
import com.q360.lannonex.ui.FCSearchDeviceActivity;
import com.qihoo.lan.device.LanScanResult;
import com.qihoo.lan.model.bean.LanGetDev;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.udpscan.ScanResult2;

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
import java.util.function.BooleanSupplier;

import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.cloud.NetConfigService;
import web.bridge.LannoNexJsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-device page's route by the product's connection method, and the LAN and mobile-network
 * activation pages it opens: each gets its layout's data binding and runs its presenter against the
 * cloud stand-in (no robot answers on the LAN or over the mobile network here).
 */
@RunWith(RobolectricTestRunner.class)
public class LanPagesTest {
    private Application app;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        ((SweeperApplication) app).initSdk();
        FCSdkConfig.ServerUrls.appConfigUrl = cloud.url() + NetConfigService.APP_CONFIG_PATH.substring(1);
        FCSdkConfig.ServerUrls.codeUrl = cloud.url() + NetConfigService.CODE_PATH.substring(1);
        FCSdkConfig.ServerUrls.passthroughUrl = cloud.url() + "v3/lannonex/passthrough";
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-lan").put("connect_method", "ethernet"));
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-4g").put("connect_method", "mobile_network"));
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-ble").put("connect_method", "ble"));
        cloud.netConfig().addProduct(new JSONObject().put("product_key", "pk-wifi").put("connect_method", "wifi"));
    }

    /** The guide's "connect device" action's route to the pages of a product (pk and serial given). */
    private static Activity routeTo(NetConfParams params) throws Exception {
        FragmentActivity web = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        H5ActionInfo info = new H5ActionInfo();
        info.userSelConnectionMode = "action_connect_device";
        info.data = params;
        ActivityNavigator.openRouteJump(web, info, null);
        Activity route = open(shadowOf(web).getNextStartedActivity());
        waitFor(() -> shadowOf(route).peekNextStartedActivity() != null);
        return open(shadowOf(route).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theAddDevicePageRoutesEachProductByItsConnectionMethod() throws Exception {
        Intent addDevice = new Intent(app, WebViewActivity.class).putExtras(new WebViewActivity.Builder().enableFCSdk(true).build());
        WebView web = Robolectric.buildActivity(WebViewActivity.class, addDevice).setup().get().findViewById(com.qihoo.smarthome.R.id.common_webview);
        String[] products = {"pk-lan", "pk-4g", "pk-ble", "pk-wifi"};
        Class<?>[] pages = {LanScanActivity.class, MobileNetActivity.class, BluetoothDirectActivity.class, FCSearchDeviceActivity.class};
        for (int i = 0; i < products.length; i++) {
            LannoNexJsBridge addDevicePage = (LannoNexJsBridge) shadowOf(web).getJavascriptInterface("addDevice");
            addDevicePage.openLannoNexPageByModel(new JSONObject().put("pk_code", products[i]).toString());
            ActivityController<FCH5Activity> guide = Robolectric.buildActivity(FCH5Activity.class, shadowOf(app).getNextStartedActivity()).setup();
            NativeJsBridge guidePage = (NativeJsBridge) shadowOf((WebView) guide.get().findViewById(R.id.web_view)).getJavascriptInterface("FcJsBridge");
            guidePage.callNative("{\"method\":\"connectDeviceByPk\"}");
            guide.pause();
            open(shadowOf(app).getNextStartedActivity());
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(pages[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void lanScanFindsNoRobotAndOffersAnotherSearch() throws Exception {
        Activity page = routeTo(new NetConfParams("pk-lan", null, null));
        assertEquals(LanScanActivity.class, page.getClass());
        assertEquals(app.getString(R.string.fc_lan_scan_tips_txt), text(page, R.id.title_text));
        waitFor(() -> page.findViewById(R.id.divider_view).isShown());
        assertEquals(app.getString(R.string.fc_search_fail_tips), text(page, R.id.title_text));

        page.findViewById(R.id.btn_search).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.divider_view).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.content_layout).getVisibility());
    }

    @Test
    public void lanPairingStartsWithACodeFromTheCloud() throws Exception {
        LanScanActivity scan = Robolectric.buildActivity(LanScanActivity.class).setup().get();
        LanScanResult found = new LanScanResult();
        found.setScanResult(new ScanResult2<>("127.0.0.1", 12361, new LanGetDev()));
        scan.onPositiveButtonClicked(100, found);
        Activity page = open(shadowOf(scan).getNextStartedActivity());
        waitFor(() -> !cloud.netConfig().codes().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.confirm_button).getVisibility());
    }

    @Test
    public void mobileActivationShowsTheFailureWhenTheCodeCannotBeSent() throws Exception {
        Activity page = routeTo(new NetConfParams("pk-4g", "SN-4G", null));
        assertEquals(MobileNetActivity.class, page.getClass());
        waitFor(() -> page.findViewById(R.id.action_button).isShown());
        assertEquals(1, cloud.netConfig().codes().size());
        assertEquals(app.getString(R.string.fc_home_try_again), text(page, R.id.action_button));
    }
}
