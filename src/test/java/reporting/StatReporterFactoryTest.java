package reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qihoo.adsdk.report.QHStatAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * Statistics are kept on disk until they are sent: the upload takes the oldest package first and
 * drops it once sent, until none is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatReporterFactoryTest {

    @Before
    public void noReporterYet() {
        // Both keep the reporter of the first application that made one, and with it that one's packages.
        ReflectionHelpers.setStaticField(StatReporterFactory.class, "reporter", null);
        LocalFileStore.reporter = null;
    }

    @Test
    public void packagesAreSentOldestFirstAndDroppedOnceSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatReporterFactory.init(context);
        StatReporter reporter = StatReporterFactory.getReporter();
        assertFalse(reporter.hasPending(context));
        assertNull(reporter.loadBlob(context));

        reporter.reportEvent(context, "key", "event", new JSONObject().put("id", "first"),
                QHStatAgent.DataUploadLevel.L5);
        reporter.reportTimed(context, "key", new JSONObject().put("id", "second"), 30,
                QHStatAgent.DataUploadLevel.L9);

        JSONObject first = new JSONObject(new String(reporter.loadBlob(context), StandardCharsets.UTF_8));
        assertEquals("event", first.getString("category"));
        assertEquals("first", first.getJSONObject("data").getString("id"));
        assertEquals("L5", first.getString("level"));

        assertTrue(LocalFileStore.removeFirst(context));
        JSONObject second = new JSONObject(new String(reporter.loadBlob(context), StandardCharsets.UTF_8));
        assertEquals("timed", second.getString("category"));
        assertEquals(30, second.getLong("duration"));

        assertTrue(LocalFileStore.removeFirst(context));
        assertFalse(LocalFileStore.hasPending(context));
        assertFalse(LocalFileStore.removeFirst(context));
    }
}
