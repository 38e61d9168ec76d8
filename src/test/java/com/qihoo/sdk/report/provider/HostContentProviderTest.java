package com.qihoo.sdk.report.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.qihoo.adsdk.report.QHConfig2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.config.HeaderBuilder;
import reporting.LocalFileStore;
import reporting.StatReporter;
import reporting.StatReporterFactory;

/**
 * The host side of multi-process reporting: another process hands its header and records to the
 * provider the manifest registers, which keeps the header per app key and stores each record for
 * upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HostContentProviderTest {
    private static final String AUTHORITY = "com.qihoo.smarthome.report.host.provider";
    private static final Uri URI = Uri.parse("content://" + AUTHORITY);

    private Context context;
    private StatReporter reporter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StatReporterFactory.init(context);
        reporter = StatReporterFactory.getReporter();
        reporter.clear();
        // Safe mode holds the upload back, so what the provider stored stays to be read.
        QHConfig2.setSafeMode(context, true);
    }

    @After
    public void tearDown() {
        QHConfig2.setSafeMode(context, false);
    }

    private static ContentValues values(String dataName, String appKey, String level) {
        ContentValues values = new ContentValues();
        values.put("dataName", dataName);
        values.put("appkey", appKey);
        values.put("header", "{\"k\":\"" + appKey + "\",\"vn\":\"1.0\"}");
        values.put("level", level);
        return values;
    }

    @Test
    public void aRecordFromAnotherProcessIsStoredUnderItsTypeAndTheHeaderIsKept() throws Exception {
        ContentValues values = values("array", "app1", "L9");
        values.put("dataType", "event");
        values.put("item", "{\"id\":\"click\"}");

        assertEquals(1, context.getContentResolver().update(URI, values, null, null));

        assertEquals("1.0", HeaderBuilder.headerCache.get("app1").getString("vn"));
        JSONObject stored = new JSONObject(new String(reporter.loadBlob(context), StandardCharsets.UTF_8));
        assertEquals("event", stored.getString("category"));
        assertEquals("app1", stored.getString("appKey"));
        assertEquals("L9", stored.getString("level"));
        assertEquals("click", stored.getJSONObject("data").getString("id"));
    }

    @Test
    public void anUnknownLevelOrAPackageIsRefusedAndNothingIsStored() {
        ContentValues values = values("sessionArray", "app2", "L7");
        values.put("type", "page");
        values.put("sessionId", "s1");
        values.put("item", "{}");
        assertEquals(-1, context.getContentResolver().update(URI, values, null, null));
        // The header was taken before the level was read.
        assertEquals(true, HeaderBuilder.headerCache.containsKey("app2"));

        assertEquals(-1, context.getContentResolver().update(URI, values("package", "app2", "L5"), null, null));
        assertFalse(LocalFileStore.hasPending(context));
    }
}
