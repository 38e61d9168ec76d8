/*
 * Stores and checks time markers as longs in PrefStore. setTime saves the current epoch
 * milliseconds. checkInterval reports whether at least the given number of seconds have passed
 * since the saved time. setCurrentDate and checkDateIsSame save and compare the day of the year.
 * TimeKey lists key names.
 */
package com.qihoo.adsdk.report.util;

import android.content.Context;

import java.util.Calendar;

import app.config.PrefStore;

public final class PreferenceStore {
	public enum TimeKey {
		SurvivalSendTime, SurvivalSendDate, SurvivalSaveDate, LastSendDate, LastSendTime, TodayNumber, ControlUpdateTime, StartDate, TodayExceptionDate, TodayNativeExceptionDate
	}

	/** Whether a time or date was ever stored under the key. */
	public static boolean hasKey(Context context, String key) {
		// 0 is the default, so a stored 0 counts as absent.
		return PrefStore.getLong(context, key, (long) 0) != 0;
	}

	public static void setTime(Context context, String key) {
		PrefStore.putAppValue(null, context, key, System.currentTimeMillis());
	}

	public static boolean checkInterval(Context context, String key, long interval) {
		long until = PrefStore.getLong(context, key, (long) 0);
		long now = System.currentTimeMillis();
		// Milliseconds become whole seconds. A key never set reads 0, giving a very large diff and
		// true. Example: saved 10,000 ms ago with interval 5 gives diff 10, so the result is true.
		long diff = (now-until) / 1000;
		CommonUtil.logDebug("TimeCache", "checkInterval:"+key+","+diff+"-"+interval);
		return diff >= interval;
	}

	public static boolean checkDateIsSame(Context context, String key) {
		long last = PrefStore.getLong(context, key, (long) 0);
		// Only the day of year, 1 to 366, is compared, so the same day in a different year also
		// matches.
		long current = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		CommonUtil.logDebug("TimeCache", "checkDateIsSame:" + key + "," + current+"-"+last);
		return current == last;
	}

	public static void setCurrentDate(Context context, String key) {
		long current = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		CommonUtil.logDebug("TimeCache", "setCurrentDate:" + key + "," + current);
		PrefStore.putAppValue(null, context, key, current);
	}
}
