package com.qihoo.adsdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.config.GlobalConfig;
import app.config.PrefStore;
import app.stats.EventReporter;
import report.timer.ReportTimer;
import reporting.LocalFileStore;
import reporting.StatReporter;
import reporting.StatReporterFactory;

/** The statistics SDK keeps each app event on disk as a package until it is uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QHStatAgentTest {
    private Context context;
    private StatReporter reporter;
    private final long limitItems = GlobalConfig.limitItems;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The one statistics thread may still be busy with an earlier test's task; this test's events wait on it.
        ReflectionHelpers.setStaticField(EventReporter.class, "executor", null);
        StatReporterFactory.init(context);
        reporter = StatReporterFactory.getReporter();
        reporter.clear();
        // Safe mode holds the upload and the control query back: the packages stay to be read.
        QHConfig2.setSafeMode(context, true);
    }

    @After
    public void tearDown() {
        GlobalConfig.setLimitItems(context, limitItems);
        QHConfig2.setSafeMode(context, false);
    }

    private void onEvent(String eventId, String from) throws Exception {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("from", from);
        QHStatAgent.onEvent(context, eventId, attributes, 1, QHStatAgent.DataUploadLevel.L5,
                QHStatAgent.SamplingPlan.NONE);
        EventReporter.getExecutor(context).submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void anAppEventIsKeptForUpload() throws Exception {
        onEvent("open_map", "home");

        JSONObject stored = new JSONObject(new String(reporter.loadBlob(context), StandardCharsets.UTF_8));
        assertEquals("event", stored.getString("category"));
        assertEquals("open_map", stored.getJSONObject("data").getString("id"));
        assertEquals("home", stored.getJSONObject("data").getJSONObject("ext").getString("from"));
    }

    @Test
    public void customEventsNeedTheirRightAndSampledOutEventsAreDropped() throws Exception {
        GlobalConfig.setLimitItems(context, limitItems & ~(1L << 16));
        onEvent("open_map", "home");
        assertFalse(LocalFileStore.hasPending(context));

        GlobalConfig.setLimitItems(context, limitItems);
        PrefStore.putAppValue(null, context, "SamplingResult_NONE", 0L);
        try {
            onEvent("open_map", "home");
            assertFalse(LocalFileStore.hasPending(context));
        } finally {
            PrefStore.putAppValue(null, context, "SamplingResult_NONE", -1L);
        }
    }

    @Test
    public void theUploadTimerTicksAnIntervalAfterTheLastUploadEvenWhenThatIsLongerThanItsMaxDelay() {
        ReportTimer timer = ReportTimer.getInstance(context);
        timer.lastTickTime = System.currentTimeMillis();
        timer.start(0);
        try {
            // The network now uploads every ten minutes: the next upload comes ten minutes after the last.
            timer.updateInterval(600);
            ScheduledFuture<?> tick = ReflectionHelpers.getField(timer, "tickFuture");
            assertTrue(!tick.isCancelled() && tick.getDelay(TimeUnit.SECONDS) > 590);
        } finally {
            timer.stop();
        }
    }
}
