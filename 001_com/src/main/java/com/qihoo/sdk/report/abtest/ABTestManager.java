/*
 * Implements the in-process A/B test API on top of an ABTestDataStore. init stores the config,
 * wraps the listener and builds the store. It then may queue a control update when the stored
 * interval has passed, saves custom labels and registers a network/screen listener that runs label
 * updates again. getCurrentTests rebuilds the store's test list from JSON cached in preferences
 * and marks each test whose id is in the persisted joined list; joinTest appends to that list on
 * the task executor and reports a "$join_test" event. Every other method reads the context, config
 * and dataStore that init sets, so init must run first.
 */
package com.qihoo.sdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.ReportTask;
import com.qihoo.sdk.report.executor.TaskExecutor;
import com.qihoo.sdk.report.common.ControlConfig;
import com.qihoo.sdk.report.common.NetworkMonitor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * target AB-Test 实现
 */
final class ABTestManager implements ABTestApi {

    /**
     * Set by init; used for preference reads keyed by appKey and for getting the task executor.
     */
    private Context context;
    /**
     * The config passed to init; read by updateLabels calls and by wrapListener.
     */
    ABTestConfig config;
    /**
     * Holds the wrapped listener, or null; written by wrapListener, which setListener may call
     * from another thread.
     */
    volatile ABTestListener listener;
    /**
     * Created in init; owns the parsed tests list and the refreshNeeded flag that getCurrentTests
     * reads and resets.
     */
    ABTestDataStore dataStore;
    private String appKey;

    @Override
    public TestInfo[] getCurrentTests() {
        try {
            ABTestLogger.logInfo("getCurrentTests()");
            // with refresh disabled, reuse the already parsed tests
            if (!dataStore.refreshNeeded && config.extras != null && config.extras.getBoolean("disableTestRefresh")) {
                List<TestInfo> list = dataStore.tests;
                return list.toArray(new TestInfo[list.size()]);
            }
            // Nothing cached, or a cache without a "tests" array, yields null rather than an empty
            // array; any JSON error is caught below and also yields null.
            String cachedTests = PrefsHelper.getString(ABTestDataStore.appContext, dataStore.prefsName, "abtest_cachedTests", null);
            if (TextUtils.isEmpty(cachedTests)) {
                return null;
            }
            JSONObject abtestData = new JSONObject(cachedTests);
            JSONArray tests = abtestData.optJSONArray("tests");
            if (tests == null) {
                return null;
            }
            String joinedTestsData = PrefsHelper.getString(ABTestDataStore.appContext, dataStore.prefsName, "join_abtest_testList", null);
            // The joined list is used here only to set isJoinTest on each parsed test.
            JoinedTestList joinedTests = new JoinedTestList(joinedTestsData);

            // The store's list is refilled in place, so the disableTestRefresh shortcut later
            // returns exactly what this pass built.
            if (!dataStore.tests.isEmpty()) {
                dataStore.tests.clear();
            }

            for (int i = 0; i < tests.length(); i++) {
                JSONObject testJson = tests.getJSONObject(i);
                // optString gives "" when "flag" is missing, so only entries flagged exactly "1"
                // are dropped.
                if (testJson.optString("flag").equals("1")) {
                    continue;
                }
                TestInfo test = new TestInfo();
                test.testName = testJson.optString("testName");
                test.testId = testJson.optString("testId");
                test.planName = testJson.optString("planName");
                test.planId = testJson.optString("planId");
                test.planIndex = testJson.optInt("planIndex");
                test.isJoinTest = joinedTests.contains(test.testId);

                JSONObject vars = testJson.optJSONObject("vars");
                if (vars != null) {
                    test.vars = new Bundle(ABTestDataStore.class.getClassLoader());
                    for (Iterator<String> it = vars.keys(); it.hasNext(); ) {
                        String key = it.next();
                        Object value = vars.get(key);
                        if (value instanceof Boolean) {
                            test.vars.putBoolean(key, (Boolean) value);
                        } else if (value instanceof Integer) {
                            test.vars.putDouble(key, (Integer) value);
                        } else if (value instanceof Double) {
                            test.vars.putDouble(key, (Double) value);
                        } else {
                            test.vars.putString(key, String.valueOf(value));
                        }
                    }
                }

                JSONArray metricJson = testJson.optJSONArray("metric");
                // metric stays null when the array is missing or empty.
                if (metricJson != null && metricJson.length() > 0) {
                    test.metric = new String[metricJson.length()];
                    for (int j = 0; j < metricJson.length(); j++) {
                        test.metric[j] = metricJson.getString(j);
                    }
                }

                dataStore.tests.add(test);
            }
            // Clearing the flag lets the disableTestRefresh shortcut reuse this list on later
            // calls.
            dataStore.refreshNeeded = false;
            return dataStore.tests.toArray(new TestInfo[0]);
        } catch (Throwable e) {
            ABTestLogger.logError("getCurrentTests()", e);
        }
        return null;
    }


    @Override
    public void setCustomLabels(Bundle customLabels) {
        try {
            ABTestLogger.logInfo("setCustomLabels");
            // The persisted label string is read before and after saving; updateLabels gets true
            // only when both reads are non-null and equal, meaning the save left the stored value
            // unchanged.
            String old = PrefsHelper.getString(context, appKey, "cachedCustomLabels", "");
            dataStore.saveCustomLabels(customLabels);
            String now = PrefsHelper.getString(context, appKey, "cachedCustomLabels", "");
            dataStore.updateLabels(ControlConfig.updateTestName, config, labelsEqual(old, now));
        } catch (Throwable e) {
            ABTestLogger.logError("setCustomLabels", e);
        }
    }

    /**
     * A null on either side counts as a change.
     */
    private static boolean labelsEqual(String i, String j) {
        if ((i == null || j == null)) {
            return false;
        }
        return i.equals(j);
    }


    @Override
    public void init(Context context, ABTestConfig abTestConfig) {
        ABTestLogger.logInfo("init: abTestConfig: " + abTestConfig);
        try {
            this.context = context;
            config = abTestConfig;

            // wrapListener reads config and context, so both must be assigned before this call.
            wrapListener(abTestConfig.listener);

            appKey = abTestConfig.appKey;
            // The store gets this manager and reaches config and listener through it, as the
            // completion check at the end of init does.
            dataStore = new ABTestDataStore(context, appKey, this);
            // 获取扩展变量
            long lastSessionStartTime = 0;
            if (abTestConfig.extras != null) {
                // Bundle.getLong returns 0 when "$start_time" is absent.
                lastSessionStartTime = abTestConfig.extras.getLong("$start_time");
                // A non-String value here throws ClassCastException, which the outer catch logs,
                // and the rest of init is skipped.
                String betaUpdateTest = (String) abTestConfig.extras.get("beta_update_test");
                abTestConfig.extras.get("beta_track_test");
                abTestConfig.extras.get("beta_control_test");
                if (!TextUtils.isEmpty(betaUpdateTest)) {
                    // Replaces the static test name used by every later updateLabels call,
                    // including those from networkListener.
                    ControlConfig.updateTestName = betaUpdateTest;
                }
                boolean disableTestRefresh = abTestConfig.extras.getBoolean("disableTestRefresh");
                // Persisted per appKey so the flag is kept in preferences.
                PrefsHelper.putBoolean(context, appKey, "disableTestRefresh", disableTestRefresh);
            }
            final long current = System.currentTimeMillis();
            // 启动时，尝试更新control
            ABTestDataStore store = dataStore;
            // In manual mode or safe mode no control update is attempted.
            if (QHConfig.isManualMode(ABTestDataStore.appContext)) {
                ABTestLogger.logInfo("updateControl now is manualMode");
            } else if (QHConfig.isSafeModel(ABTestDataStore.appContext)) {
                ABTestLogger.logInfo("updateControl now is safeMode");
            } else {
                Context appContext = ABTestDataStore.appContext;
                long lastControlUpdate = PrefsHelper.getLong(appContext, store.prefsName, "lastControlUpdate", 0L);
                // With no stored timestamp, lastControlUpdate is 0, so the elapsed time is very
                // large and the update runs on first launch.
                long elapsedSeconds = (System.currentTimeMillis() - lastControlUpdate) / 1000L;
                ABTestLogger.logInfo("update Control \u66f4\u65b0\u95f4\u9694\u4e3a:" + elapsedSeconds + "\u79d2");
                // controlInterval is stored in hours
                if (elapsedSeconds >= PrefsHelper.getLong(ABTestDataStore.appContext, store.prefsName, "controlInterval", 24L) * 3600L) {
                    ABTestDataStore.UpdateControlTask updateTask = new ABTestDataStore.UpdateControlTask(store, appContext);
                    // The update runs on the shared executor, off the calling thread.
                    TaskExecutor.getExecutor(appContext).execute(updateTask);
                }
            }
            // Same before/after comparison as setCustomLabels; when customLabels is null nothing
            // is saved, so both reads normally match and updateLabels gets true.
            String old = PrefsHelper.getString(context, appKey, "cachedCustomLabels", "");
            Bundle customLabels = abTestConfig.customLabels;
            if (customLabels != null) {
                dataStore.saveCustomLabels(customLabels);
            }
            String now = PrefsHelper.getString(context, appKey, "cachedCustomLabels", "");
            dataStore.updateLabels(ControlConfig.updateTestName, abTestConfig, labelsEqual(old, now));
            NetworkMonitor.init(context.getApplicationContext());
            // From here on, connectivity and screen-on events call updateLabels through
            // networkListener.
            NetworkMonitor.register(context, networkListener);
            // Stores the previous session start taken from extras together with the time captured
            // before the control check.
            ABTestUtils.save(context, appKey, lastSessionStartTime, current);
            ABTestDataStore completedStore = dataStore;
            // The completion flag defaults to true when unset; when it is stored as false and a
            // listener was configured, onTestsUpdated is fired again on the wrapped listener.
            if (!PrefsHelper.getBoolean(ABTestDataStore.appContext, completedStore.manager.config.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true)
                    && completedStore.manager.config.listener != null) {
                ABTestLogger.logInfo("is have join test but not set flag success");
                completedStore.manager.listener.onTestsUpdated();
            }
        } catch (Throwable e) {
            // A failure stops the remaining init steps; fields assigned before it stay set.
            ABTestLogger.logError("init", e);
        }
    }

    @Override
    public void joinTest(final TestInfo testInfo) {
        // The whole join runs on the executor, so this call returns at once and its effect shows
        // up in preferences later.
        ReportTask reportTask = new ReportTask(false) {
            @Override
            public void runTask() {
                try {
                    ABTestDataStore store = dataStore;
                    try {
                        String cachedTests = PrefsHelper.getString(ABTestDataStore.appContext, store.prefsName, "abtest_cachedTests", null);
                        if (TextUtils.isEmpty(cachedTests)) {
                            ABTestLogger.logInfo("joinTest:  not any cached tests");
                            return;
                        }
                        JSONObject abtestData = new JSONObject(cachedTests);
                        JSONArray tests = abtestData.optJSONArray("tests");
                        if (tests == null) {
                            return;
                        }
                        boolean cached = false;
                        // Only ids present in the cached server tests can be joined; an entry
                        // without testId makes getString throw, and the inner catch logs it.
                        for (int i = 0; i < tests.length(); i++) {
                            String testId = tests.getJSONObject(i).getString("testId");
                            if (testInfo.testId.equals(testId)) {
                                cached = true;
                                break;
                            }
                        }
                        if (!cached) {
                            ABTestLogger.logMessage("test:%s not in cached tests." + testInfo.testId);
                            return;
                        }
                        String joinedTestsData = PrefsHelper.getString(ABTestDataStore.appContext, store.prefsName, "join_abtest_testList", null);
                        JoinedTestList joinedTests = new JoinedTestList(joinedTestsData);
                        // An id that is already joined is ignored, so repeated calls report the
                        // event once.
                        if (joinedTests.contains(testInfo.testId)) {
                            ABTestLogger.logMessage(String.format("test:%s already joined tests.", testInfo.testId));
                            return;
                        }
                        // The builder comes from the server's "testList": entries with id "0" from
                        // that list are added, then each previously joined non-"0" id, then the
                        // new id.
                        JoinedTestList serverTests = new JoinedTestList(abtestData.optString("testList", ""));
                        JoinedTestList.Builder builder = serverTests.newBuilder();
                        for (JoinedTestList.Entry entry : serverTests.entries) {
                            if (entry.id.equals("0")) {
                                builder.entries.add(entry);
                            }
                        }
                        for (JoinedTestList.Entry entry : joinedTests.entries) {
                            if (!entry.id.equals("0")) {
                                builder.add(entry.id);
                            }
                        }
                        builder.add(testInfo.testId);
                        // This persisted list is what getCurrentTests checks to set isJoinTest.
                        PrefsHelper.putString(ABTestDataStore.appContext, store.prefsName, "join_abtest_testList", builder.toString());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("testId", testInfo.testId);
                        map.put("planId", testInfo.planId);
                        // Reports the joined testId and planId as one "$join_test" event.
                        QHStatAgent.onEvent(ABTestDataStore.appContext, "$join_test", map, 1, QHStatAgent.DataUploadLevel.L9,
                                QHStatAgent.SamplingPlan.NONE);
                    } catch (Throwable e) {
                        ABTestLogger.logError("join", e);
                    }
                } catch (Throwable e) {
                    ABTestLogger.logError("joinTest", e);
                }
            }
        };
        TaskExecutor.getExecutor(context).execute(reportTask);
    }


    /**
     * Pausing triggers nothing in this implementation.
     */
    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityNewIntent(String dataString) {
        // The parsed data string handles itself with this manager and the init context.
        ABTestDataLinkParser.parse(dataString).handle(context, this);
    }

    @Override
    public void onActivityResumed(Bundle bundle) {
        ABTestLaunchData abTestLaunchData;
        // A null bundle yields default launch data whose density is 0, so the screen metrics below
        // are skipped.
        if (bundle == null) {
            abTestLaunchData = new ABTestLaunchData();
        } else {
            abTestLaunchData = new ABTestLaunchData();
            abTestLaunchData.dataString = bundle.getString("dataString");
            abTestLaunchData.density = bundle.getFloat("density");
            abTestLaunchData.screenWidth = bundle.getInt("screenWidth");
            abTestLaunchData.screenHeight = bundle.getInt("screenHeight");
        }
        float density = abTestLaunchData.density;
        // Density 0 means no metrics were supplied; any non-zero value updates the static fields,
        // but only a positive one is also persisted.
        if (density != 0) {
            ABTestDataStore.density = density;
            ABTestDataStore.screenHeight = abTestLaunchData.screenHeight;
            ABTestDataStore.screenWidth = abTestLaunchData.screenWidth;
            ABTestDataStore store = dataStore;
            if (density > 0.0F) {
                PrefsHelper.putFloat(ABTestDataStore.appContext, store.prefsName, "density", density);
                PrefsHelper.putInt(ABTestDataStore.appContext, store.prefsName, "screenHeight", ABTestDataStore.screenHeight);
                PrefsHelper.putInt(ABTestDataStore.appContext, store.prefsName, "screenWidth", ABTestDataStore.screenWidth);
            }
        }

        // A data string follows the same path as a new intent.
        if (abTestLaunchData.dataString != null) {
            onActivityNewIntent(abTestLaunchData.dataString);
        }
    }

    @Override
    public void setListener(ABTestListener listener) {
        wrapListener(listener);
    }

    /**
     * A null listener stays null and clears the current one; a non-null one is wrapped with the
     * context and the config set by init.
     */
    private void wrapListener(ABTestListener actualListener) {
        if (actualListener != null) {
            // config.listenerFlag is passed for both flag parameters.
            actualListener = new ABTestListenerWrapper(context, config.appKey, config.listenerFlag, config.listenerFlag, actualListener);
        }
        this.listener = actualListener;
    }

    /**
     * Created with the manager and registered in init; both handled events call updateLabels with
     * true as the last argument, the same value passed when labels are unchanged.
     */
    private NetworkMonitor.NetworkStateListener networkListener = new NetworkMonitor.NetworkStateListener() {
        @Override
        public void onConnectivityChanged(boolean networkIsAvailable, int networkNums) {
            ABTestLogger.logFormat(null, "targeted onConnectivityChanged,networkIsAvailable:%s", networkIsAvailable);
            if (networkIsAvailable) {
                dataStore.updateLabels(ControlConfig.updateTestName, config, true);
            }

        }

        // Idle events are ignored.
        @Override
        public void onIdle() {
        }

        @Override
        public void onScreenOn(boolean userActive, int screenState) {
            ABTestLogger.logFormat(null, "targeted onScreenOn,networkIsAvailable:%s", userActive);
            if (userActive) {
                dataStore.updateLabels(ControlConfig.updateTestName, config, true);
            }
        }
    };

}
