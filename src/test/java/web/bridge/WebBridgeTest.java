package web.bridge;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;

import com.qihoo.smarthome.app.common.share.CommonShareActivity;
import com.qihoo.smarthome.app.push.MsgQueueProvider;
import com.qihoo.smarthome.sweeper.service.PushReceiverService;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import app.settings.WebLinks;
import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's web pages and what their scripts may ask of the app: the consumables page asks the
 * robot for its consumables and gets the robot's answer back, and the share bridge copies text.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-W1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The consumables page as the robot's more-options panel opens it. */
    private WebView openConsumablesPage() {
        android.app.Activity robotPage = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebLinks.openAccessoriesBuy(robotPage, "SN-W1");
        Intent intent = shadowOf(robotPage).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN-W1", intent.getStringExtra("sn"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(com.qihoo.smarthome.R.id.common_webview);
        assertNotNull(webView);
        return webView;
    }

    @Test
    public void theConsumablesPageAsksTheRobotAndGetsItsAnswer() throws Exception {
        WebView webView = openConsumablesPage();
        LannoNexJsBridge common = (LannoNexJsBridge) shadowOf(webView).getJavascriptInterface("common");

        common.getConsumableInfo();
        waitFor(() -> !cloud.clean().commands("SN-W1").isEmpty());
        JSONObject asked = cloud.clean().commands("SN-W1").get(0);
        assertEquals("21015", asked.getString("infoType"));

        // The robot's answer comes back through the push queue and the push service.
        JSONObject protocol = new JSONObject().put("infoType", "21015")
                .put("data", new JSONObject().put("mainBrush", 120).put("filter", 30));
        JSONObject event = new JSONObject().put("event", 10).put("sn", "SN-W1").put("taskid", asked.getString("taskid"))
                .put("createTime", 1700000000L).put("data", protocol.toString());
        ContentValues values = new ContentValues();
        values.put("payload", new JSONObject().put("devType", 3).put("data", event.toString()).toString());
        app.getContentResolver().insert(MsgQueueProvider.URI, values);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(PushReceiverService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        ShadowWebView shadow = shadowOf(webView);
        waitFor(() -> shadow.getLastEvaluatedJavascript() != null);
        String callback = shadow.getLastEvaluatedJavascript();
        assertTrue(callback, callback.startsWith("javascript:callAppCallback(\"getPartInfo\", "));
        assertTrue(callback, callback.contains("\"mainBrush\":120"));
    }

    @Test
    public void aPartsResetReadsWellWithoutThePartsName() throws Exception {
        WebView webView = openConsumablesPage();
        ((LannoNexJsBridge) shadowOf(webView).getJavascriptInterface("common")).resetConsumableInfo("filter");
        waitFor(() -> !cloud.clean().commands("SN-W1").isEmpty());
        JSONObject asked = cloud.clean().commands("SN-W1").get(0);
        assertEquals("21016", asked.getString("infoType"));

        RobotPush.answers(app, "SN-W1", "21016", asked.getString("taskid"), new JSONObject().put("filter", 0));
        waitFor(() -> "Reset complete ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theShareBridgeAndTheClipboardLinkCopyText() {
        WebView webView = openConsumablesPage();
        ShareJsBridge sweeper = (ShareJsBridge) shadowOf(webView).getJavascriptInterface("sweeper");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        assertTrue(sweeper.copyText("invite-42"));
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A page link of the app's own scheme is handled by the app, not loaded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "smarthome://sweeper/clipboard?str=code-7"));
        assertEquals("code-7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWebLinkTappedInThePageOpensInItWithTheAppsLanguage() {
        WebView webView = openConsumablesPage();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://home.example/web/app/#/part?key=filter"));
        assertEquals("https://home.example/web/app/#/part?key=filter&lang=" + app.getString(com.qihoo.sweeper.baseui.R.string.lang),
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPageSharesItsPictureUnderItsOwnTitle() throws Exception {
        WebView webView = openConsumablesPage();
        ShareJsBridge sweeper = (ShareJsBridge) shadowOf(webView).getJavascriptInterface("sweeper");
        File picture = new File(app.getCacheDir(), "map.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The page's script calls the bridge off the main thread, as a WebView does.
        Thread script = new Thread(() -> sweeper.shareImage(1, "My clean map", "Today", picture.getAbsolutePath()));
        script.start();
        waitFor(() -> !script.isAlive());
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("My clean map", share.getStringExtra("text"));
    }
}
