/*
 * Keeps the A/B test list for one app key in sync with the server and tells the session's callback
 * when the stored reply changes. updateTestNow checks safe mode, network, dry run and the update
 * interval. It then queues a task on the EventReporter executor that builds a GET URL from device,
 * config and cached data and passes it to updateTests. updateTests fetches and checks the JSON
 * reply, records timing and daily counters, and hands its data object to cacheTests, which stores
 * the raw reply and a merged test list. That merged list is sent back as testList on the next
 * request, and lastTestUpdate drives isUpdateDue.
 */
package com.qihoo.adsdk.report.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.config.GlobalConfig;
import app.control.BitFlags;
import app.stats.EventReporter;
import app.task.UploadTask;
import unnamed.AbTestSpUtil;
import unnamed.TestSession;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages test updates and interaction with listener
 *
 */
public final class ABTestManager {

	/** A {@link Context} object from the SDK consumer application */
	public static Context appContext;

	/**
	 * Shared by every manager; loadScreenMetrics fills them from storage, and a density of 0 means
	 * they are not loaded yet.
	 */
	public static float density;
	public static int screenWidth;
	public static int screenHeight;

	/** The {@link TestSession} we are working for */
	public final TestSession listener;
	/** The application key */
	public String appKey;
	public volatile boolean enabled = true;
	public List<TestInfo> testInfos = new ArrayList<TestInfo>();

    /**
	 * Constructs a {@link ABTestManager}
	 * 
	 * @param context
	 *            An 'Activity' or 'Application' context of your application.
	 * @param appkey
	 *            The application key.
	 * @param listener
	 *            The {@link TestSession} we are working for
	 */
	public ABTestManager(Context context, final String appkey, final TestSession listener) {

		// appContext is static, so each new manager replaces the context that all existing
		// instances use.
		appContext = context.getApplicationContext();
		this.listener = listener;
		this.appKey = appkey;
	}

	/**
	 * cache test list to sp
	 * 
	 * @param testsWrapper
	 * @return Format: <code>{"testList":"...", "tests": [...]}</code>
	 */
	public final String cacheTests(JSONObject testsWrapper) {

		// The merged selection is built in three passes over the server list, the previously
		// joined list and the forced tests.
		try {
			String testListStr = testsWrapper.optString("testList", "");
			JSONArray tests = testsWrapper.optJSONArray("tests");

			String cachedTestListStr = AbTestSpUtil.getString(appContext, appKey, "join_abtest_testList", "");
			TestList serverTestList = new TestList(testListStr);
			TestList cachedTestList = new TestList(cachedTestListStr);

			TestList.TestSelection selection = serverTestList.newSelection();
			// collect new test
			for (TestList.TestEntry testInfo : serverTestList.tests) {
				// Entries whose metric is "0" are taken from the server list as they are.
				if (testInfo.metric.equals("0"))
					selection.matches.add(testInfo);
			}
			// collect valid cached test
			TestList newList = TestList.intersect(serverTestList, cachedTestList);
			for (TestList.TestEntry testInfo : newList.tests) {
				if (!testInfo.metric.equals("0"))
					selection.collect(testInfo.metric);
			}
			// collect force test
			if (tests != null && tests.length() > 0) {
				for (int i = 0; i < tests.length(); i++) {
					JSONObject item = tests.getJSONObject(i);
					// Forced tests (flag "1") are collected by testId, unless an entry already in
					// matches carries that id as its metric, so they are not added twice.
					if ((item.optString("flag", "0").equals("1"))) {
						String testId = item.optString("testId");
						boolean exist = false;
						// if already exist in new test, then skip
						for (TestList.TestEntry entry : selection.matches) {
							if (entry.metric.equals(testId)) {
								exist = true;
								break;
							}
						}
						if (!exist)
							selection.collect(testId);
					}
				}
			}
			// The cached and returned string holds only testList and tests. Comparing it in
			// updateTests therefore detects changes in the server reply, not in the merged
			// selection.
			JSONObject ret = new JSONObject();
			ret.put("testList", testListStr);
			if (tests != null)
				ret.put("tests", tests);

			String testListAfterMerge = selection.toString();
			String toCache = ret.toString();
			// save entirely the last update test list
			AbTestSpUtil.put(appContext, appKey, "abtest_cachedTests", toCache);
			// This merged string is what updateTestNow sends back as the testList parameter.
			AbTestSpUtil.put(appContext, appKey, "join_abtest_testList", testListAfterMerge);
			return toCache;
		} catch (Throwable t) {
			ABTestLog.errorWithThrowable("saveToCache", t);
		}
		// updateTests treats a null return as a change whenever something was cached before, so
		// the callback still fires after a failed merge.
		return null;
	}

	public final synchronized void loadScreenMetrics() {

		// Already loaded?

		if (density != 0.0f)
			return;

		// Fetch metrics from sp
		SharedPreferences sp = AbTestSpUtil.getPreferences(appContext, appKey);

		// Because 0 doubles as the not-loaded marker, a missing stored density makes every call
		// read storage again.
		density = sp.getFloat("density", 0.0f);
		screenWidth = (int) AbTestSpUtil.getLong(appContext, appKey, "screenWidth", 0L);
		screenHeight = (int) AbTestSpUtil.getLong(appContext, appKey, "screenHeight", 0L);
	}

	/**
	 * Replaces the whole stored label set. updateTestNow later sends it URL-encoded as
	 * customLabels. A null Bundle throws NullPointerException.
	 */
	public final void saveCustomLabels(Bundle value) throws JSONException {

		JSONObject cache = new JSONObject();
		for (String key : value.keySet())
			cache.put(key, value.get(key));
		AbTestSpUtil.put(appContext, appKey, "cachedCustomLabels", cache.toString());
	}

	public final void updateTests(String url, ABTestConfig config) {

		try {

			// Now request update

			ABTestLog.debug("start test update:" + url);
			// Stays empty if the request fails, which makes the method return at the emptiness
			// check below.
			String content = "";

			long start = System.currentTimeMillis();
			try {
				URLConnection conn = CommonUtil.makeConnection(url, "GET", null, "UTF-8");
				if (!config.dryRun) {
					// Counted once makeConnection returns, before the body is read, so a request
					// that fails while reading still counts as sent.
					ABTestHelper.countDailyEvent(appContext, appKey, "dc_updateTestHttpReq");
				}
				content = CommonUtil.readStream(conn.getInputStream(), "UTF-8");
			} catch (Throwable t) {
				ABTestLog.errorWithThrowable("updateTestHttp", t);
			} finally {
				ABTestLog.debugWithThrowable(null, "req url:%s succeed.content:%s 用时%d 毫秒", url, content, System.currentTimeMillis() - start);
				// Written in finally, so a failed request also records its elapsed ms.
				// updateTestNow sends that value as lnt when it is above 0.
				AbTestSpUtil.put(appContext, appKey, "lnt", System.currentTimeMillis() - start);
			}

			if (TextUtils.isEmpty(content))
				return;

			JSONObject json = new JSONObject(content);

			if (json.optBoolean("success")) {
				if (!config.dryRun) {
					// lastTestUpdate, which isUpdateDue measures from, moves only on a successful
					// reply outside dry run, so failed replies do not push back the next due time.
					AbTestSpUtil.put(appContext, appKey, "lastTestUpdate",
							System.currentTimeMillis());
					ABTestHelper.countDailyEvent(appContext, appKey, "dc_updateTestHttpResp");
				}
			} else {
				if (json.has("errorMsg")) {
					ABTestLog.debug(json.optString("errorMsg"));
				}
				return;
			}

            // Read before cacheTests overwrites it, so the change check below compares old and
            // new.
            final String oldCachedTests = AbTestSpUtil.getString(appContext, appKey, "abtest_cachedTests", null);

			JSONObject wrapper = json.optJSONObject("data");

			if (wrapper == null)
				return;

			String newCachedTests = cacheTests(wrapper);

			// newly cached contents different?
			if (!equalsNullSafe(oldCachedTests, newCachedTests)) {
				// The completed flag is reset under config.appKey. The callback then runs only
				// when the stored reply differs; an identical reply stays silent.
				AbTestSpUtil.put(appContext, config.appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false);
				// Notify listener
				if (listener.callback != null) {
					listener.callback.onTestsUpdated();
					ABTestLog.debug("test updated.");
				}
			}
		} catch (Throwable e) {
			ABTestLog.errorWithThrowable("updateTestHttp", e);
		}
	}

	public static boolean equalsNullSafe(String a, String b) {
		return (a == null ? b == null : a.equals(b));
	}

	public final void updateTestNow(final String url, final ABTestConfig config,
			final boolean checkTimeSpan) {

		// Every early return here happens on the caller's thread, before anything is queued. Dry
		// run also skips the dc_updateTestCall counter.
		if(QHConfig2.isSafeModeOn(appContext)) {
			ABTestLog.debug("updateTestNow now is manualMode");
			return;
		}
		if (QHConfig2.isSafeModeSwitch(appContext)) {
			ABTestLog.debug("updateTestNow now is safeMode");
			return;
		}
		if (!CommonUtil.isNetworkAvailable(appContext)) {
			return;
		}
		// Return immediately in case of dry run to not waste any resources
		if (config.dryRun)
			return;

		ABTestHelper.countDailyEvent(appContext, appKey, "dc_updateTestCall");
		// Avoid time consumption in case we should not run anyway
		if (checkTimeSpan) {
			if (!isUpdateDue())
				return;
		}

		UploadTask updater = new UploadTask(true) {

			@Override
			public void runTask() {

				try {

					// Due?
					if (checkTimeSpan) {
						if (!isUpdateDue())
							return;
					}

					// Build URL
					StringBuilder params = new StringBuilder().append(url);
					// The URL starts as url?appkey=...&, and each later parameter appends its own
					// trailing &, so the string always ends with exactly one & that is cut off
					// before use.
					params.append("?appkey=").append(URLEncoder.encode(appKey, "UTF-8"));
					params.append("&");
					// Load the screen metrics from SharedPreferences; only
					// the first call reads them.
					loadScreenMetrics();
					// HashMap iteration order is unspecified, so parameter order in the URL can
					// vary. Null values are skipped when appending.
					Map<String, Object> httpParams = new HashMap<String, Object>();
					BitFlags bitFlags = GlobalConfig.getLimitConfig(appContext);
					// Collect the parameters
					httpParams.put("sv", "2.18.5_1aaf24f5");
					httpParams.put("os", "android");
					httpParams.put("ov", CommonUtil.getOsVersion());
					// Optional device fields are added only when the matching bit is set in
					// GlobalConfig's limit flags.
					if (bitFlags.hasFlag(10)) {
						httpParams.put("la", Locale.getDefault().getLanguage());
					}
					if (screenWidth != 0) {
						httpParams.put("dh", screenWidth);
					}
					if (screenHeight != 0) {
						httpParams.put("dw", screenHeight);
					}
					httpParams.put("vn", GlobalConfig.getAppVersion());
					httpParams.put("vc", CommonUtil.getVersionCode(appContext));
					if (bitFlags.hasFlag(4)) {
						httpParams.put("br", Build.BRAND);
					}
					if (bitFlags.hasFlag(0)) {
						httpParams.put("mo", Build.MODEL);
					}

					long lnt = AbTestSpUtil.getLong(appContext, appKey, "lnt", 0);
					if (lnt > 0) {
						httpParams.put("lnt", lnt);
					}

					if (screenWidth != 0 && screenHeight != 0) {
						// Diagonal in inches, taking 160 px per inch at density 1. For example,
						// 1080x1920 at density 3 gives sqrt(1080²+1920²) ≈ 2203 px / 480 ≈ 4.6,
						// which is android-phone. Values below 2 give android-others and above 6
						// give android-pad.
						double diameter = (Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2)) / (160 * density));
						String dType;
						if (diameter < 2) {
							dType = "android-others";
						} else if (diameter >= 2 && diameter <= 6) {
							dType = "android-phone";
						} else {
							dType = "android-pad";
						}
						httpParams.put("dt", dType);
					}

					// append params
					for (String name : httpParams.keySet()) {
						Object val = httpParams.get(name);
						if (val == null)
							continue;
						params.append(name).append("=")
								.append(URLEncoder.encode(val.toString(), "UTF-8")).append("&");
					}

					// append custom labels
					String cachedCustomLabels = AbTestSpUtil.getString(appContext, appKey, "cachedCustomLabels", null);
					JSONObject labels = null;
					if (!TextUtils.isEmpty(cachedCustomLabels)) {
						labels = new JSONObject(cachedCustomLabels);
					}
					if (labels != null) {
						params.append("customLabels=")
								.append(URLEncoder.encode(labels.toString(), "UTF-8"))
								.append("&");
					}

					// prepare m1, m2, aaid
					Map<String, Object> httpParams2 = new HashMap<String, Object>();
					BitFlags limitFlags = GlobalConfig.getLimitConfig(appContext);
					// Safe mode is read again when the task runs. m1, m2, aaid and sid are added
					// only while it is off; the remaining fields are added regardless.
					boolean safeMode = QHConfig2.isSafeModeSwitch(appContext);
					if (!safeMode) {
						httpParams2.put("m1", CommonUtil.getM1());
						httpParams2.put("m2", CommonUtil.getM2(appContext));
						httpParams2.put("aaid", CommonUtil.getAndroidId());
						httpParams2.put("sid", CommonUtil.getSid());
					}
					httpParams2.put("ldid", CommonUtil.getLDId());
					if (limitFlags.hasFlag(3)) {
						httpParams2.put("bo", Build.BOARD);
					}
					if (limitFlags.hasFlag(2)) {
						httpParams2.put("co", Locale.getDefault().getCountry());
					}
					httpParams2.put("ne",CommonUtil.getNetworkType(appContext));
					if (limitFlags.hasFlag(5)) {
						httpParams2.put("mf", Build.MANUFACTURER);
					}
					httpParams2.put("pa", appContext.getPackageName());
					float tzOffset = GlobalConfig.getTimezoneOffsetHours();
					httpParams2.put("tz", tzOffset);
					httpParams2.put("ch", config.channel);
					httpParams2.put("u", config.userId);
					String testList = AbTestSpUtil.getString(appContext, appKey,
							"join_abtest_testList", "");
					// An empty joined list sends no testList parameter at all.
					if (!TextUtils.isEmpty(testList))
						httpParams2.put("testList", testList);
					else
						httpParams2.remove("testList");

					for (String name : httpParams2.keySet()) {
						Object val = httpParams2.get(name);
						if (val == null)
							continue;
						params.append(name).append("=")
								.append(URLEncoder.encode(val.toString(), "UTF-8")).append("&");
					}

					// The last character is always the & appended after appkey or after a later
					// parameter, so removing one character is enough.
					String url = params.toString();
					// drop the trailing '&'
					url = url.substring(0, url.length() - 1);

					// Use our connection
					updateTests(url, config);

				} catch (Throwable t) {
					ABTestLog.errorWithThrowable("updateTestNow", t);
				}
			}
		};
		// Runs on EventReporter's executor, not ABTestHelper's, so the counter tasks queued from
		// updateTests run on a separate thread.
		EventReporter.getExecutor(appContext).execute(updater);
	}


	public final boolean isUpdateDue() {

		// Not due if the timespan since the last update is below the timer interval

		long lastUpdate = AbTestSpUtil.getLong(appContext, appKey, "lastTestUpdate", 0L);
		// timerInterval is in minutes (default 120, stored from ab_tui by ControlUpdateTask). 120
		// * 60 * 1000 = 7,200,000 ms, so updates run at most every two hours, and a lastTestUpdate
		// of 0 makes the first check due.
		long timerInterval = AbTestSpUtil.getLong(appContext, appKey, "timerInterval", 120L);
		if (System.currentTimeMillis() - lastUpdate < timerInterval * 60L * 1000L) {
			ABTestLog.debugWithThrowable(null, "skip update,timeSpan:%d",
					System.currentTimeMillis() - lastUpdate);
			return false;
		}
		return true;
	}
}
