/*
 * Collects SDK telemetry and small conversion helpers for the A/B test code. recordInitTime and
 * countDailyEvent both queue work on one shared single-thread executor. Because of that, their
 * read-increment-write updates of the per-appKey dc_* counters run one after another and do not
 * overwrite each other. recordInitTime also checks whether 24 hours have passed since the current
 * report window began. When they have and the network is up, it sends the dc_* counters as one
 * qdas_dc event through reportStats and resets them. bundleToJson and toTestInfos convert Android
 * containers and return null on null input.
 */
package com.qihoo.adsdk.report.abtest;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qihoo.adsdk.report.QHStatAgent;
import com.qihoo.adsdk.report.util.CommonUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import app.task.UploadTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AbTestSpUtil;

public final class ABTestHelper {

	private static final Pattern validNamePattern = Pattern.compile("^[0-9a-zA-Z_]+$");

	/**
	 * Tasks submitted here run one at a time in submission order, which is what keeps the counter
	 * updates from recordInitTime and DailyEventCountTask from interleaving.
	 */
	public static ExecutorService executor = Executors.newSingleThreadExecutor();

	private static final Object lock = new Object();

	/**
	 * Converts a Bundle to a JSONObject
	 *
	 * @param params The bundle to convert
	 * @return The JSONObject
	 */
	public static JSONObject bundleToJson(Bundle params) throws JSONException {

		if (params == null)
			return null;

		JSONObject json = new JSONObject();
		for (String key : params.keySet()) {
			// putOpt does nothing when the value is null, so Bundle keys mapped to null are absent
			// from the result.
			json.putOpt(key, params.get(key));
		}

		return json;
	}

	/**
	 * Folds one init duration (endTime - startTime) into a stored count, sum, min and max. For
	 * example, inits of 200, 300 and 400 leave count 3, sum 900, min 200 and max 400, and report
	 * an average of 300.
	 */
	public static void recordInitTime(final Context context, final String appKey, final long startTime, final long endTime) {
		UploadTask task = new UploadTask(true) {
			@Override
			public void runTask() {
                try {
                    long initTimes = AbTestSpUtil.getLong(context, appKey, "dc_initTimes", 0);
                    initTimes++;
                    AbTestSpUtil.put(context, appKey, "dc_initTimes", initTimes);

                    long oneInitTimes = endTime - startTime;
                    // Min defaults to Long.MAX_VALUE so that the first duration always becomes the
                    // minimum, however large it is.
                    long initTimeMin = AbTestSpUtil.getLong(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
                    if (oneInitTimes < initTimeMin) {
                        AbTestSpUtil.put(context, appKey, "dc_initTimeMin", oneInitTimes);
                    }

                    long initTimeMax = AbTestSpUtil.getLong(context, appKey, "dc_initTimeMax", 0);
                    if (oneInitTimes > initTimeMax) {
                        AbTestSpUtil.put(context, appKey, "dc_initTimeMax", oneInitTimes);
                    }

                    long initTimeSum = AbTestSpUtil.getLong(context, appKey, "dc_initTimeSum", 0);
                    initTimeSum += oneInitTimes;
                    AbTestSpUtil.put(context, appKey, "dc_initTimeSum", initTimeSum);

                    // On the very first run the report window starts now, so the first qdas_dc
                    // event goes out no earlier than 24 hours later instead of being compared
                    // against a timestamp of 0.
                    boolean firstInit = AbTestSpUtil.getBoolean(context, appKey, "firstInit", true);
                    if (firstInit) {
                        AbTestSpUtil.put(context, appKey, "dc_lastUploadCheckTs", System.currentTimeMillis());
                        AbTestSpUtil.put(context, appKey, "firstInit", false);
                    }
                    long lastUpdateTime = AbTestSpUtil.getLong(context, appKey, "dc_lastUploadCheckTs", 0);
                    long current = System.currentTimeMillis();
                    // 24 * 60 * 60 * 1000L is 86,400,000 ms. Without network the counters keep
                    // accumulating, and the same check runs again on the next init.
                    if (current - lastUpdateTime > 24 * 60 * 60 * 1000L && CommonUtil.isNetworkAvailable(context)) {
                        HashMap<String, String> info = new HashMap<String, String>();

                        initTimes = AbTestSpUtil.getLong(context, appKey, "dc_initTimes", 0);
                        initTimeSum = AbTestSpUtil.getLong(context, appKey, "dc_initTimeSum", 0);
                        // Guards the division, which truncates: a sum of 1000 over 3 inits reports
                        // 333.
                        if (initTimes > 0) {
                            info.put("initTimeAvg", String.valueOf(initTimeSum / initTimes));
                        }
                        initTimeMin = AbTestSpUtil.getLong(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
                        info.put("initTimeMin", String.valueOf(initTimeMin));
                        initTimeMax = AbTestSpUtil.getLong(context, appKey, "dc_initTimeMax", 0);
                        info.put("initTimeMax", String.valueOf(initTimeMax));
                        long updateTestCall = AbTestSpUtil.getLong(context, appKey, "dc_updateTestCall", 0);
                        info.put("updateTestCall", String.valueOf(updateTestCall));
                        long updateTestHttpReq = AbTestSpUtil.getLong(context, appKey, "dc_updateTestHttpReq", 0);
                        info.put("updateTestHttpReq", String.valueOf(updateTestHttpReq));
                        long updateTestHttpResp = AbTestSpUtil.getLong(context, appKey, "dc_updateTestHttpResp", 0);
                        info.put("updateTestHttpResp", String.valueOf(updateTestHttpResp));
                        long trackCall = AbTestSpUtil.getLong(context, appKey, "dc_trackCall", 0);
                        info.put("trackCall", String.valueOf(trackCall));
                        long trackHttpReq = AbTestSpUtil.getLong(context, appKey, "dc_trackHttpReq", 0);
                        info.put("trackHttpReq", String.valueOf(trackHttpReq));
                        long trackHttpResp = AbTestSpUtil.getLong(context, appKey, "dc_trackHttpResp", 0);
                        info.put("trackHttpResp", String.valueOf(trackHttpResp));
                        long trackSize = AbTestSpUtil.getLong(context, appKey, "dc_trackSize", 0);
                        info.put("trackSize", String.valueOf(trackSize));
                        long trackZipedSize = AbTestSpUtil.getLong(context, appKey, "dc_trackZipedSize", 0);
                        info.put("trackZipedSize", String.valueOf(trackZipedSize));
                        long trackTransfer = AbTestSpUtil.getLong(context, appKey, "dc_trackTransfer", 0);
                        info.put("trackTransfer", String.valueOf(trackTransfer));
                        long trackCallNoTest = AbTestSpUtil.getLong(context, appKey, "dc_trackCallNoTest", 0);
                        info.put("trackCallNoTest", String.valueOf(trackCallNoTest));
                        long lastUploadCheckTs = AbTestSpUtil.getLong(context, appKey, "dc_lastUploadCheckTs", 0);
                        // daily carries the timestamp at which the reported window began.
                        info.put("daily", String.valueOf(lastUploadCheckTs));
                        reportStats(context, "qdas_dc", info);
                        // The window restarts and the counters return to their defaults (min to
                        // Long.MAX_VALUE) only after reportStats returns. If it throws, the catch
                        // leaves everything as it was and the report is retried on a later init.
                        AbTestSpUtil.put(context, appKey, "dc_lastUploadCheckTs", System.currentTimeMillis());
                        AbTestSpUtil.put(context, appKey, "dc_initTimes", 0);
                        AbTestSpUtil.put(context, appKey, "dc_initTimeSum", 0);
                        AbTestSpUtil.put(context, appKey, "dc_initTimeMin", Long.MAX_VALUE);
                        AbTestSpUtil.put(context, appKey, "dc_initTimeMax", 0);
                        AbTestSpUtil.put(context, appKey, "dc_updateTestCall", 0);
                        AbTestSpUtil.put(context, appKey, "dc_updateTestHttpReq", 0);
                        AbTestSpUtil.put(context, appKey, "dc_updateTestHttpResp", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackCall", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackHttpReq", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackHttpResp", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackSize", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackZipedSize", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackTransfer", 0);
                        AbTestSpUtil.put(context, appKey, "dc_trackCallNoTest", 0);

                    } // 统计限制24小时上报一次
                } catch (Throwable t){
                    ABTestLog.error(t.toString());
                }
			}
		};
		executor.execute(task);
	}

	public static void countDailyEvent(Context context, String appKey, String eventName) {
		DailyEventCountTask task = new DailyEventCountTask(context, appKey, eventName);
		executor.execute(task);
	}


	/**
	 * Returns null for both a null array and an empty one, never an empty array. Each element must
	 * really be a TestInfo, or the cast throws ClassCastException.
	 */
	public static TestInfo[] toTestInfos(Parcelable[] parcelables) {

		if (parcelables == null)
			return null;

		TestInfo[] ret = new TestInfo[parcelables.length];
		if (parcelables.length > 0) {
			for (int i = 0; i < parcelables.length; ++i)
				ret[i] = (TestInfo) parcelables[i];
			return ret;
		}
		return null;
	}

	public static void reportStats(Context context ,String event, HashMap<String,String> stats){
		// An empty map sends no event at all.
		if(stats.size()<=0){
			return;
		}
		QHStatAgent.onEvent(context, event,stats);
	}
}
