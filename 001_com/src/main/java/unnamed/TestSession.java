package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.abtest.ABTestConfig;
import com.qihoo.adsdk.report.abtest.ABTestHelper;
import com.qihoo.adsdk.report.abtest.ABTestLog;
import com.qihoo.adsdk.report.abtest.ABTestManager;
import com.qihoo.adsdk.report.abtest.ControlUpdateTask;
import com.qihoo.adsdk.report.abtest.TestInfo;
import com.qihoo.adsdk.report.abtest.TestsUpdateListener;

import app.stats.EventReporter;

/**
 * The A/B test controller of one app key that runs in this process (ABTestManager2 without
 * multi-process mode, and ABTestProvider for the other processes). Its updater fetches and caches
 * the tests when a page opens an abtest url ("qihoo.KEY://abtest?callback=URL"), and callback hears
 * of each change.
 */
public final class TestSession implements ABTestController {
    public Context context;
    public ABTestConfig config;
    public ABTestManager updater;
    public TestsUpdateListener callback;

    @Override
    public void initialize(Context context, ABTestConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.callback = config.listener;
        this.updater = new ABTestManager(this.context, config.appKey, this);
        updateControl();
        if (config.customLabels != null) {
            saveToBundle(config.customLabels);
        }
        long start = config.extras == null ? 0L : config.extras.getLong("$start_time", 0L);
        if (start > 0L) {
            ABTestHelper.recordInitTime(this.context, config.appKey, start, System.currentTimeMillis());
        }
    }

    /**
     * Fetches the control settings (test update interval, retries, control interval) when the
     * control interval, in hours (24 until the server sets one), has passed since the last fetch;
     * never in manual or safe mode.
     */
    private void updateControl() {
        if (QHConfig2.isReportCancelled()) {
            ABTestLog.debug("updateControl now is manualMode");
        } else if (QHConfig2.isSafeModeOn(context)) {
            ABTestLog.debug("updateControl now is safeMode");
        } else {
            long lastControlUpdate = AbTestSpUtil.getLong(context, config.appKey, "lastControlUpdate", 0L);
            long elapsedSeconds = (System.currentTimeMillis() - lastControlUpdate) / 1000L;
            if (elapsedSeconds >= AbTestSpUtil.getLong(context, config.appKey, "controlInterval", 24L) * 3600L) {
                EventReporter.getExecutor(context).execute(new ControlUpdateTask(updater, context));
            }
        }
    }

    /** A page went to the background: nothing is kept per page. */
    @Override
    public void clearTests() {
    }

    @Override
    public TestInfo[] getTests() {
        synchronized (updater.testInfos) {
            return updater.testInfos.toArray(new TestInfo[0]);
        }
    }

    /** Joins a test; a test joined again under the same name replaces the earlier one. */
    @Override
    public void addTest(TestInfo testInfo) {
        if (testInfo == null) {
            return;
        }
        testInfo.isJoinTest = true;
        synchronized (updater.testInfos) {
            for (int i = 0; i < updater.testInfos.size(); i++) {
                if (ABTestManager.equalsNullSafe(updater.testInfos.get(i).testName, testInfo.testName)) {
                    updater.testInfos.set(i, testInfo);
                    return;
                }
            }
            updater.testInfos.add(testInfo);
        }
    }

    /** A page got a new intent: its data url may be an abtest action. */
    @Override
    public void removeTest(String dataString) {
        AbTestUrlAction.parse(dataString).handle(context, this);
    }

    /** Keeps the custom labels that are sent with each test update. */
    @Override
    public void saveToBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        try {
            updater.saveCustomLabels(bundle);
        } catch (Throwable e) {
            ABTestLog.errorWithThrowable("saveCustomLabels", e);
        }
    }

    /** A page was resumed: keeps the screen size for test updates and runs the page's abtest url. */
    @Override
    public void restoreFromBundle(Bundle args) {
        if (args == null) {
            return;
        }
        if (args.containsKey("density")) {
            AbTestSpUtil.put(context, config.appKey, "density", args.getFloat("density"));
        }
        if (args.containsKey("screenWidth")) {
            AbTestSpUtil.put(context, config.appKey, "screenWidth", (long) args.getInt("screenWidth"));
        }
        if (args.containsKey("screenHeight")) {
            AbTestSpUtil.put(context, config.appKey, "screenHeight", (long) args.getInt("screenHeight"));
        }
        AbTestUrlAction.parse(args.getString("dataString")).handle(context, this);
    }
}
