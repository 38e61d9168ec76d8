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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        assertEquals("old", AbTestSpUtil.getString3(context, "k3", "abtest_cachedTests", null));

        session.updater.enabled = true;
        session.removeTest("qihoo.k3://abtest?callback=http%3A%2F%2F127.0.0.1%3A1%2Fab");
        assertFalse("old".equals(AbTestSpUtil.getString3(context, "k3", "abtest_cachedTests", null)));
    }
}
