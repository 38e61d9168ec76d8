/*
 * Supplies the joined test list and the test matched to an event. It reads either directly through
 * AbTestSpUtil for appKey or, when useProvider is set, through ContentResolver.call on
 * providerUri. The provider method names and Bundle keys match those handled by
 * ABTestProvider.call, so both paths reach the same cached strings. getTestByEventName fetches two
 * strings and passes them to matchTest, which picks the first unflagged test whose metric list
 * names the event and whose testId appears among the joined list's metrics.
 */
package com.qihoo.adsdk.report.abtest;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.TestDataSource;
import unnamed.AbTestSpUtil;

public final class RemoteTestSource implements TestDataSource {
    public String appKey;
    public boolean allowTest;
    /**
     * Chooses between local preferences and the provider; providerUri must be set when this is
     * true.
     */
    public boolean useProvider;
    public Uri providerUri;

    @Override
    public final String getTestList(Context context) {
        if (!useProvider) {
            return AbTestSpUtil.getString(context, appKey, "join_abtest_testList", "");
        } else {
            Bundle bd = new Bundle(RemoteTestSource.class.getClassLoader());
            bd.putString("key_appkey", appKey);
            Bundle bundle = context.getContentResolver().call(providerUri, "getTestList", null, bd);
            // A null reply from the resolver yields null, whereas the local path yields an empty
            // string when nothing is stored.
            if (bundle == null) {
                return null;
            }
            return bundle.getString("testList");
        }
    }

    @Override
    public final String getTestByEventName(Context context, String eventName) throws JSONException {
        String testListStr;
        String testsStr;
        if (!useProvider) {
            testListStr = AbTestSpUtil.getString(context, appKey, "join_abtest_testList", "");
            testsStr = AbTestSpUtil.getString(context, appKey, "abtest_cachedTests", "");
        } else {
            Bundle bd = new Bundle(RemoteTestSource.class.getClassLoader());
            bd.putString("key_appkey", appKey);
            Bundle bundle = context.getContentResolver().call(providerUri, "getTestByEVentName", null, bd);
            if (bundle == null) {
                return null;
            }
            testListStr = bundle.getString("testList");
            testsStr = bundle.getString("tests");
        }
        return matchTest(eventName, testListStr, testsStr);

    }

    /**
     * Returns null when either input is empty, when the tests JSON has no "tests" array, or when
     * no test passes; otherwise it returns a JSON string with planId and testId, plus isTest when
     * allowed.
     */
    private String matchTest(String eventName, String testList, String testsStr) throws JSONException {
        if (TextUtils.isEmpty(testList)) {
            return null;
        }
        if (TextUtils.isEmpty(testsStr)) {
            return null;
        }

        JSONObject testsObj = new JSONObject(testsStr);
        JSONArray testArray = testsObj.optJSONArray("tests");
        if (testArray == null) {
            return null;
        }
        back:
        for (int i = 0; i < testArray.length(); i++) {
            JSONObject testObj = testArray.getJSONObject(i);
            // A missing flag counts as "0"; only tests flagged "1" are skipped.
            String flag = testObj.optString("flag", "0");

            if (flag.equals("1")) {
                continue;
            }

            JSONArray metricArray = testObj.optJSONArray("metric");
            if (metricArray == null) {
                continue;
            }
            for (int k = 0; k < metricArray.length(); k++) {
                String metricName = metricArray.getString(k);
                if (metricName.equals(eventName)) {
                    // Example: with tests
                    // {"tests":[{"metric":["click"],"testId":"t1","planId":"p1"}]}, a testList of
                    // "a_t1_x" and the event "click", the list's metric is "t1", hasMetric("t1")
                    // is true, and the result is {"planId":"p1","testId":"t1"}.
                    String matchedTestId = testObj.optString("testId");
                    String matchedPlanId = testObj.optString("planId");

                    // 这里需要判断的是 该实验标签 是否真的命中
                    final TestList list = new TestList(testList);
                    // If the matched testId is not among the joined list's metrics, the search
                    // moves on to later tests.
                    if (!list.hasMetric(matchedTestId)) {
                        continue back;
                    }

                    // Only the first test that passes is returned.
                    JSONObject matchedTest = new JSONObject();
                    matchedTest.put("planId", matchedPlanId);
                    matchedTest.put("testId", matchedTestId);
                    if (allowTest) {
                        matchedTest.put("isTest", true);
                    }
                    return matchedTest.toString();
                }
            }
        }
        return null;
    }
}
