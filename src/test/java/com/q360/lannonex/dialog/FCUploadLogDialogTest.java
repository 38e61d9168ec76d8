package com.q360.lannonex.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.q360.lannonex.R;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.lannonex.jsbridge.NativeJsBridge;
import com.q360.lannonex.ui.SdkPagesBindTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.PhoneWifi;
import standin.RobotNearby;
import standin.SignedInOwner;
import standin.cloud.CloudServer;
import standin.robot.RobotHotspot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.q360.lannonex.ui.SdkPagesBindTest.open;
import static standin.MainLooper.waitFor;

/**
 * A failed bind's "Upload log": the dialog's button sends the user to the pairing guide, then the
 * dialog finds the robot's hotspot, fetches the robot's log over it and puts it into the log
 * bucket that the cloud's log dispatch names.
 */
@RunWith(RobolectricTestRunner.class)
public class FCUploadLogDialogTest {
    private Application app;
    private CloudServer cloud;
    private RobotHotspot robot;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        System.setProperty("qcloud.servertime.url", cloud.host());
        System.setProperty("qcloud.logdispatch.url", cloud.host());
        System.setProperty("qcloud.logstore.url", cloud.host());
        robot = RobotNearby.start(cloud, "SN-F002");
        // The product's record turns log upload on for a failed bind.
        cloud.netConfig().addProduct(new JSONObject().put("product_key", RobotNearby.PRODUCT_KEY).put("product_name", "X100")
                .put("connect_method", "wifi").put("upload_log_flag", 1).put("extra", new JSONObject().put("wifi_config",
                        new JSONObject().put("method", new JSONArray().put(1)).put("freq", "2.4G"))));
        // The SDK keeps the product records it fetched for the process: an earlier test's (no log
        // upload) would stand in for this one.
        ReflectionHelpers.setField(FCNetFetchConfigure.getInstance(), "mConfigHashMap", new HashMap<>());
        SdkPagesBindTest.restartSdk(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("qcloud.logstore.url");
        RobotNearby.stop(robot);
        cloud.stop();
    }

    /** The robot's hotspot as the system joins it for the app's request. */
    private void joinHotspot() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        PhoneWifi.grantRequests(RobotNearby.sdkHotspot("SN-F002"), 2, RobotNearby.phoneAddress(robot));
    }

    @Test
    public void uploadLogOnAFailedBindPutsTheRobotsLogIntoTheLogBucket() throws Exception {
        Intent wifiPage = SdkPagesBindTest.wifiPageFromGuide();

        // The user mistypes the home Wi-Fi's password: the robot can't join, the bind fails.
        FragmentActivity wifi = (FragmentActivity) open(wifiPage);
        ((EditText) wifi.findViewById(R.id.et_pw)).setText("home-pas");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        wifi.findViewById(R.id.btn_next).performClick();
        joinHotspot();
        TextView uploadLog = wifi.findViewById(R.id.tv_upload_log);
        waitFor(uploadLog::isShown);
        Spanned link = (Spanned) uploadLog.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(uploadLog);
        waitFor(() -> wifi.getSupportFragmentManager().findFragmentByTag("UploadLogDialog") != null);
        DialogFragment dialog = (DialogFragment) wifi.getSupportFragmentManager().findFragmentByTag("UploadLogDialog");
        dialog.getDialog().findViewById(R.id.btn_action).performClick();

        // The pairing guide: its page tells the app that the robot is in pairing mode.
        Activity guide = open(shadowOf(wifi).getNextStartedActivity());
        WebView page = findWebView(guide.getWindow().getDecorView());
        ((NativeJsBridge) shadowOf(page).getJavascriptInterface("FcJsBridge"))
                .callNative("{\"method\":\"connectDeviceByPk\"}");
        waitFor(guide::isFinishing);
        joinHotspot();
        // The log uploaded, the dialog hands its id to the feedback page and closes.
        waitFor(() -> dialog.getDialog() == null);
        // What the robot heard during the failed bind, then the SDK's own log after it.
        String robotLog = null;
        for (Map.Entry<String, byte[]> stored : cloud.logs().stored().entrySet()) {
            if (stored.getKey().startsWith("/fc_device/")) {
                robotLog = new String(stored.getValue(), StandardCharsets.UTF_8);
            }
        }
        assertEquals("get_dev_info\nQSVR\nactive\nQSVR\nlog", robotLog);
        waitFor(() -> cloud.logs().stored().keySet().stream().anyMatch(path -> path.startsWith("/fc_sdk/")));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
