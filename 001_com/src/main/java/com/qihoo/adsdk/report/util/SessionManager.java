/*
 * Reads and ends the session stored in the "QH_SDK_sessionID" preferences. getSessionId and
 * getSession guard their reads with a one-permit semaphore and release it on every path. When
 * nothing is stored or reading fails, they return "" or null. checkLastOnPauseSession runs on
 * EventReporter's executor and ends the previous session when the time since the last recorded
 * pause exceeds the continue-session window. It then updates the resume time, clears the pause
 * time, may write a terminate record and start reporting, and removes the stored session JSON.
 */
package com.qihoo.adsdk.report.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.adsdk.report.QHStatAgent;

import java.util.concurrent.Semaphore;

import app.config.GlobalConfig;
import app.config.PrefsUtil;
import config.SessionData;

import app.report2.ReportSender;
import app.stats.EventReporter;
import app.task.UploadTask;
import reporting.LocalFileStore;

public final class SessionManager {
	/**
	 * One permit makes the two getters mutually exclusive.
	 */
	private static Semaphore lock = new Semaphore(1);

	public static String getSessionId(Context context) {
		try {
			lock.acquire();
			String sessionId = PrefsUtil
					.getString(context,
							"QH_SDK_sessionID",
							"session_id");
			if (null == sessionId) {
				// Releasing only when no permits remain keeps the count from rising above one. The
				// catch path releases too, since a failure can come after acquire.
				if (lock.availablePermits() == 0) {
					lock.release();
				}
				return "";
			}
			if (lock.availablePermits() == 0) {
				lock.release();
			}
			return sessionId;
		} catch (Throwable e) {
			try {
				// The error is also reported through QHStatAgent only when feedback flag 2 is set.
				if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
					QHStatAgent.onError(context,
							CommonUtil.getStackTrace(e), "dcsdk");
				}
				CommonUtil.logError("Session", "", e);
			} finally {
				if (lock.availablePermits() == 0) {
					lock.release();
				}
			}
		}
		return "";
	}

	public static SessionData getSession(Context context) {
		try {
			lock.acquire();
			String sessionJson = PrefsUtil
					.getString(context,
							"QH_SDK_sessionID",
							"session_json");
			if (null == sessionJson) {
				if (lock.availablePermits() == 0) {
					lock.release();
				}
				return null;
			}
			SessionData sd = new SessionData(context, sessionJson);
			if (lock.availablePermits() == 0) {
				lock.release();
			}
			return sd;
		} catch (Throwable e) {
			try {
				if (CommonUtil.isFlagSet(GlobalConfig.getFeedback(), 2)) {
					QHStatAgent.onError(context,
							CommonUtil.getStackTrace(e), "dcsdk");
				}
				CommonUtil.logError("Session", "", e);
			} finally {
				if (lock.availablePermits() == 0) {
					lock.release();
				}
			}
		}
		return null;
	}

	public static void checkLastOnPauseSession(final Context context, final long resumeTime) {
		CommonUtil.logDebug("Session", "checkLastOnPauseSession: resumeTime: "
				+ resumeTime);
		UploadTask tracker = new UploadTask(true) {
			@Override
			public void runTask() {
				try {
					if (!LocalFileStore.isInitialized())
						LocalFileStore.init(context);
					if (!ReportSender.hasNetworks()) {
						ReportSender.init(context);
					}
					long lastOnPauseTime = PrefsUtil
							.getLong(
									context,
									"QH_SDK_sessionID",
									"session_last_onpause_time");
					CommonUtil.logDebug("CommonUtil", "lastOnPauseTime的值：---> "+lastOnPauseTime);
					// 0 or less means no recorded pause, for example after an earlier run has
					// reset it.
					if (lastOnPauseTime <= 0) {
						return;
					}
					// Example: with a 30,000 ms window, a pause 40,000 ms ago ends the session. A
					// pause 10,000 ms ago changes nothing and the session continues.
					if (System.currentTimeMillis() - lastOnPauseTime > GlobalConfig
							.getContinueSessionMillis(context)) {
						SessionData session = SessionManager
								.getSession(context);
						// With no session or an empty id, the check stops and the pause time stays
						// as stored.
						if (null == session || null == session.sessionId
								|| TextUtils.isEmpty(session.sessionId)) {
							return;
						}
						session.updateResumeTime(context,
								resumeTime);
						// Resetting the pause time to 0 makes later checks return early.
						PrefsUtil.putValue(context,
								"QH_SDK_sessionID",
								"session_last_onpause_time", (long) 0);
						// The terminate record is written only when limit flag 12 is set; the
						// session JSON is cleared either way.
						if (GlobalConfig.getLimitConfig(context).hasFlag(12)) {
							CommonUtil.logDebug("Session", session
									.toJson(false).toString());
							LocalFileStore.reportTerminate(context,
									session.toJson(false));
							if (CommonUtil.isNetworkAvailable(context)) {
								CommonUtil.startReporting(context,
										true);
							} else {
								CommonUtil.startReporting(context,
										false);
								CommonUtil.logDebug("Session",
										session.toString());
							}
						}
						// Clearing the JSON makes getSession return null from now on.
						PrefsUtil.putValue(context,
								"QH_SDK_sessionID",
								"session_json",
								(String) null);
					}
				} catch (Throwable e) {
					// Failures are logged without the throwable.
					CommonUtil.logError("Session",
							"checkLastOnPauseSession");
				}
			}
		};
		EventReporter.getExecutor(context).execute(tracker);
	}

}
