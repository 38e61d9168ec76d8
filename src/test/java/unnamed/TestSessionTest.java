package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.adsdk.report.abtest.ABTestConfig;
import com.qihoo.adsdk.report.abtest.ABTestManager;
import com.qihoo.adsdk.report.abtest.TestInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.config.GlobalConfig;
import app.stats.EventReporter;
import standin.cloud.CloudServer;

/** The in-process A/B test controller: joined tests, page metrics, abtest url actions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestSessionTest {

    private TestSession newSession(String appKey) {
        Context context = RuntimeEnvironment.getApplication();
        ABTestConfig config = new ABTestConfig();
        config.appKey = appKey;
        TestSession session = new TestSession();
        session.initialize(context, config);
        return session;
    }

    private static TestInfo test(String name, String planId) {
        TestInfo info = new TestInfo();
        info.testName = name;
        info.planId = planId;
        return info;
    }

    @Test
    public void joiningATestAgainReplacesItByName() {
        TestSession session = newSession("k1");
        session.addTest(test("color", "p1"));
        session.addTest(test("size", "p2"));
        session.addTest(test("color", "p3"));

        TestInfo[] tests = session.getTests();
        assertEquals(2, tests.length);
        assertEquals("p3", tests[0].planId);
        assertTrue(tests[0].isJoinTest);
    }

    @Test
    public void resumedPageMetricsAreWhatTheUpdaterLoads() {
        TestSession session = newSession("k2");
        Bundle args = new Bundle();
        args.putFloat("density", 3f);
        args.putInt("screenWidth", 1920);
        args.putInt("screenHeight", 1080);
        ABTestManager.density = 0f;
        session.restoreFromBundle(args);

        session.updater.loadScreenMetrics();
        assertEquals(3f, ABTestManager.density, 0f);
        assertEquals(1920, ABTestManager.screenWidth);
        assertEquals(1080, ABTestManager.screenHeight);
    }

    @Test
    public void anAbtestUrlClearsTheCachedTestsOnlyWhileEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        TestSession session = newSession("k3");
        AbTestSpUtil.put(context, "k3", "abtest_cachedTests", "old");
        session.updater.enabled = false;
        session.removeTest("qihoo.k3://abtest?callback=http%3A%2F%2F127.0.0.1%3A1%2Fab");
        assertEquals("old", AbTestSpUtil.getString(context, "k3", "abtest_cachedTests", null));

        session.updater.enabled = true;
        session.removeTest("qihoo.k3://abtest?callback=http%3A%2F%2F127.0.0.1%3A1%2Fab");
        assertFalse("old".equals(AbTestSpUtil.getString(context, "k3", "abtest_cachedTests", null)));
    }

    @Test
    public void theControlSettingsAreFetchedAtInitOncePerControlInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The one statistics thread may still be busy with an earlier test's task; the fetch below waits on it.
        ReflectionHelpers.setStaticField(EventReporter.class, "executor", null);
        CloudServer cloud = CloudServer.start();
        String host = GlobalConfig.hostUrl;
        try {
            GlobalConfig.hostUrl = cloud.url().replaceAll("/$", "");
            cloud.statControl().publish("k4", "7", new JSONObject().put("g",
                    new JSONObject().put("t", 12).put("ab_tui", 60).put("ab_tmr", 5)));

            newSession("k4");
            EventReporter.getExecutor(context).submit(() -> { }).get(60, TimeUnit.SECONDS);
            // The earlier tests' fetches, still queued on the old thread, may reach this host too: k4's are counted.
            assertEquals(1, cloud.statControl().queries().stream().filter(q -> "k4".equals(q.get("k"))).count());
            assertEquals(12L, AbTestSpUtil.getLong(context, "k4", "controlInterval", 0L));
            assertEquals(60L, AbTestSpUtil.getLong(context, "k4", "timerInterval", 0L));
            assertEquals(5L, AbTestSpUtil.getLong(context, "k4", "retryTimes", 0L));
            assertEquals("7", AbTestSpUtil.getString(context, "k4", "ab_control_version", null));

            // Within the 12 hours the server asked for, a new start does not ask again.
            newSession("k4");
            EventReporter.getExecutor(context).submit(() -> { }).get(60, TimeUnit.SECONDS);
            assertEquals(1, cloud.statControl().queries().stream().filter(q -> "k4".equals(q.get("k"))).count());
        } finally {
            GlobalConfig.hostUrl = host;
            cloud.stop();
        }
    }
}
