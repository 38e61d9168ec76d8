package com.q360.lannonex.mvp.connect;

import android.app.Application;
import android.os.Looper;

import com.q360.lannonex.api.QHLannoNexManager;
import com.qihoo.cloud.logger.utils.AndroidUtils;
import com.qihoo.middle.servertime.CheckServerTime;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.common.FileUploader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

import lannonex.LannoNexLogger;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network-configuration SDK's own log after a failed bind: its upload (the last step of the
 * bind-error page's upload dialog) asks the server time, then the cloud logger's dispatch, signed
 * with the app's key, where the zipped log goes.
 */
@RunWith(RobolectricTestRunner.class)
public class BindLogUploadTest {
    private Application app;
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.start(app);
        System.setProperty("qcloud.servertime.url", cloud.host());
        System.setProperty("qcloud.logdispatch.url", cloud.host());
        // The SDK's logger is set up once a process; an earlier test's log folder is gone by now.
        Field initialized = LannoNexLogger.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        // So is the SDK, with the config (the app's log key) that the upload signs with; an earlier
        // test may have put a config of its own in its place.
        ReflectionHelpers.setField(QHLannoNexManager.getInstance(), "isInit", false);
        ((SweeperApplication) app).initSdk();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void sdkLogIsDispatchedToTheCloudLoggerUnderTheAppsKey() throws Exception {
        LannoNexLogger.errorWithTag("FetchDLog", "bind failed: wrong Wi-Fi password");
        CheckServerTime.mServerTimeInfo = null;
        new WifiConnectPresenter().startLogUpload();
        for (int i = 0; i < 800 && cloud.logs().dispatched().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue(cloud.logs().timeRequests() > 0);
        assertEquals(1, cloud.logs().dispatched().size());
        JSONObject log = cloud.logs().dispatched().get(0);
        assertEquals(FileUploader.LOG_FROM, log.getString("appkey"));
        assertEquals("fc_sdk", log.getString("module"));
        assertEquals("zip", log.getString("ext"));
        assertEquals(AndroidUtils.getDeviceM2(app), log.getString("uniqid"));
    }
}
