/*
 * Converts between epoch milliseconds, "yyyy-MM-dd" strings and calendar fields, using the
 * device's default time zone, and turns dates into relative labels such as today or yesterday. The
 * field getters share one static GregorianCalendar and set it to the given millis before each
 * read. getCustomStr and getCustomStrNew parse the input date to local midnight with
 * getMillis(String). They compare that value with the midnights of today and the neighbouring
 * days, which are built from getNow() plus or minus whole days. The Chinese locale checks five
 * days, while other locales check only today. Labels come from resources through AppContext, so
 * the app context must be available.
 */
package com.qihoo.smarthome.app.util;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.log.CLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtilNew {

	/**
	 * Shared by every getter that takes millis. Each call overwrites its time, so a read is only
	 * valid right after that call's own setTimeInMillis.
	 */
	private static GregorianCalendar gc = new GregorianCalendar();

	/**
	 * These default labels are replaced with localized resource strings only after an instance has
	 * been constructed.
	 */
	public static String STRTODAY = "今天";
	public static String STRYESTODAY = "昨天";
	public static String STRDAYBEFOREYESTODAY = "前天";

	/**
	 * Constructing any instance rewrites these static labels for every user of the class.
	 */
	public TimeUtilNew() {
		STRTODAY = Utils.getStringSafe(AppContext.getContext(), R.string.date_today);
		STRYESTODAY = Utils.getStringSafe(AppContext.getContext(), R.string.date_yesterday);
		STRDAYBEFOREYESTODAY = Utils.getStringSafe(AppContext.getContext(), R.string.date_before_yesterday);
	}

	/**
	 * 获取系统时间戳
	 */
	public static long getCurrentIntStamp() {

		return System.currentTimeMillis();

	}

	/**
	 * 得到当前的时间
	 *
	 * @return
	 */

	public static String getCurrentTime() {
		String format = "yyyy-MM-dd HH:mm:ss";
		// Uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		Date date = new Date(getCurrentIntStamp());
		return dateFormat.format(date);
	}

	/**
	 * 将字符串确定到毫秒
	 *
	 * @param str
	 * @return
	 */
	public static long getMillis(String str) {
		// Expects exactly "yyyy-MM-dd"; for example, "2020-03-05" splits into three parts. Fewer
		// than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
		// NumberFormatException.
		String[] strTime = str.split("-");
		return getMillis(strTime[0], strTime[1], strTime[2]);
	}

    /**
     * 将int确定到毫秒
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static long getMillis(int year, int month, int day) {
        // month goes to GregorianCalendar unchanged, so it is zero-based here: (2020, 2, 5) means
        // 5 March. The string overload converts its month instead.
        GregorianCalendar c = new GregorianCalendar(year, month, day);
        return c.getTimeInMillis();
    }

	/**
	 * 将int确定到毫秒
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static long getMillis(String year, String month, String day) {
		int yy = Integer.parseInt(year);
		// Converts the 1-based month text to Calendar's 0-based month, so "03" becomes 2. No time
		// fields are given, so the result is local midnight of that day.
		int mm = Integer.parseInt(month) - 1;
		int dd = Integer.parseInt(day);
		GregorianCalendar c = new GregorianCalendar(yy, mm, dd);
		return c.getTimeInMillis();

	}

	/**
	 * 默认当前的时间毫秒数
	 *
	 * @return
	 */
	public static long getNow() {
		GregorianCalendar c = new GregorianCalendar();
		return c.getTimeInMillis();

	}

	/**
	 * 获取天的毫秒到天
	 *
	 * @param timeMillis 毫秒数
	 * @return yyyy-MM-dd
	 */
	public static String getDate(long timeMillis) {
		// gc is set here, but the string comes from a new formatter working on the same millis, so
		// the result does not depend on gc.
		gc.setTimeInMillis(timeMillis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(new Date(timeMillis));
	}

	/**
	 * 获取天的毫秒到天
	 *
	 * @param timeMillis 毫秒数
	 * @return HH:mm
	 */
	public static String getHMDate(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		// Uses the 24-hour clock, so 2:05 pm gives "14:05".
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		return formatter.format(new Date(timeMillis));
	}

	/**
	 * 获取年
	 *
	 * @param timeMillis
	 * @return
	 */
	public static int getYear(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		return gc.get(Calendar.YEAR);
	}

	/**
	 * 获取月
	 *
	 * @param timeMillis
	 * @return
	 */
	public static int getMonth(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		// Calendar months are 0-based, so adding 1 gives 1 to 12.
		return gc.get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取日
	 *
	 * @param timeMillis
	 * @return
	 */
	public static int getDay(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		return gc.get(Calendar.DATE);
	}

	/**
	 * 获取小时
	 *
	 * @param timeMillis
	 * @return
	 */
	public static int getHour(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		// Gives hours 0 to 23.
		return gc.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获取分钟
	 *
	 * @param timeMillis
	 * @return
	 */
	public static int getMinute(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		return gc.get(Calendar.MINUTE);
	}

	/**
	 * 获取秒
	 *
	 * @param timeMillis
	 * @return
	 */
	public static int getSecond(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		return gc.get(Calendar.SECOND);
	}

	/**
	 * 获取星期
	 *
	 * @param timeMillis 毫秒数
	 * @return 星期字符串，星期一 周一
	 */
	public static String getWeek(long timeMillis) {
		gc.setTimeInMillis(timeMillis);
		String week = "";
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). week_title_1 to week_title_6 map to
		// Monday through Saturday, and week_title_7 maps to Sunday.
		switch (gc.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_7);
				break;
			case 2:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_1);
				break;
			case 3:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_2);
				break;
			case 4:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_3);
				break;
			case 5:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_4);
				break;
			case 6:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_5);
				break;
			case 7:
				week = Utils.getStringSafe(AppContext.getContext(), R.string.week_title_6);
				break;
		}
		return week;
	}

	/**
	 * 获取当天的日期
	 *
	 * @return
	 */
	public static String getTodayData() {
		return getDate(getNow());
	}

	/**
	 * 获取后一天
	 *
	 * @return
	 */
	public static String getTomoData() {
		// One day is 86,400,000 ms, which fits in an int before it is added to the long millis.
		return getDate(getNow() + 24 * 3600 * 1000);
	}

	/**
	 * 获取后两天
	 *
	 * @return
	 */

	public static String getTheDayData() {
		// Two days is 172,800,000 ms, which still fits in an int.
		return getDate(getNow() + 24 * 3600 * 1000 + 24 * 3600 * 1000);
	}

	/**
	 * 获取前一天
	 *
	 * @return
	 */
	public static String getYesData() {
		return getDate(getNow() - 24 * 3600 * 1000);
	}

	/**
	 * 获取前两天
	 *
	 * @return
	 */
	public static String getBeforeYesData() {
		return getDate(getNow() - 24 * 3600 * 1000 - 24 * 3600 * 1000);
	}

	/**
	 * 国际化：英文格式： xx.xx
	 *
	 * @param _date : xxxx-xx-xx
	 * @return
	 */
	private static String changeToNewData(String _date) {
		String _result = "";
		try {
			// Drops the year, so "2020-03-05" becomes "03-05" and then "03.05". With no "-" in the
			// input, indexOf returns -1 and the whole string is kept. A null input throws, which
			// is caught, and "" is returned.
			_result = _date.substring(_date.indexOf("-") + 1);
			_result = _result.replace("-", ".");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;

	}

	/**
	 * 国际化：中文格式： xx月xx日
	 *
	 * @param _date : xxxx-xx-xx
	 * @return
	 */
	private static String changeToNewDataChinese(String _date) {
		String _result = "";
		try {
			_result = _date.substring(_date.indexOf("-") + 1);
			// Turns "2020-03-05" into "03月05日".
			_result = _result.replace("-", "月") + "日";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;

	}

	/**
	 * 改变日期
	 *
	 * @param data :yyyy-mm-dd
	 * @return
	 */
	public static String getCustomStr(String data) {
		if (Utils.isChinese()) {
			// Every relative date string is parsed back to its midnight, so only the calendar day
			// is compared. For example, data equal to getYesData()'s string returns the yesterday
			// label.
			if (getMillis(data) == getMillis(getBeforeYesData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_before_yesterday);
			} else if (getMillis(data) == getMillis(getYesData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_yesterday);
			} else if (getMillis(data) == getMillis(getTodayData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_today);
			} else if (getMillis(data) == getMillis(getTomoData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_tomorrow);
			} else if (getMillis(data) == getMillis(getTheDayData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_after_tomorrow);
			} else {
				// Dates outside the five-day window are returned unchanged as yyyy-MM-dd.
				return data;
			}
		} else {
			// Non-Chinese locales label only today.
			if (getMillis(data) == getMillis(getTodayData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_today);
			} else {
				return data;
			}
		}
	}

	/**
	 * 改变日期
	 *
	 * @param data :yyyy-mm-dd
	 * @return
	 */
	public static String getCustomStrNew(String data) {
		if (Utils.isChinese()) {
			if (getMillis(data) == getMillis(getBeforeYesData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_before_yesterday);
			} else if (getMillis(data) == getMillis(getYesData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_yesterday);
			} else if (getMillis(data) == getMillis(getTodayData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_today);
			} else if (getMillis(data) == getMillis(getTomoData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_tomorrow);
			} else if (getMillis(data) == getMillis(getTheDayData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_after_tomorrow);
			} else {
				// Unlike getCustomStr, dates outside the window are shortened to month and day.
				return changeToNewDataChinese(data);
			}
		} else {
			if (getMillis(data) == getMillis(getTodayData())) {
				return Utils.getStringSafe(AppContext.getContext(), R.string.date_today);
			}
			else {
				// Non-Chinese dates outside today use the dotted "MM.dd" form.
				return changeToNewData(data);
			}

		}
	}

	private static String changeToNewDataChineseShortCN(String _date) {
		String _result = "";
		try {
			// Keeps "MM-dd", so "2020-03-05" gives "03-05".
			_result = _date.substring(_date.indexOf("-") + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _result;

	}

	/**
	 * 改变日期
	 *
	 * @param dateMills 毫秒数
	 * @return
	 */
	public static String getCustomStrNew(long dateMills) {
		// Formats the millis to yyyy-MM-dd first, which drops the time of day before labelling.
		String strData = getCustomStrByMill(dateMills);
		CLog.i("test3", "FN Title String data = " + strData + "--- dateMills = " + dateMills);

		return getCustomStrNew(strData);
	}

	/**
	 * 将毫秒数转换为 yyyy-MM-dd 格式的日期
	 *
	 * @param dateMills
	 * @return
	 */
	public static String getCustomStrByMill(long dateMills) {
		return getDate(dateMills);
	}

	/**
	 * 格式化时间
	 *
	 * @param timeStamp
	 * @return
	 */
	public static String convertLongToDataTime(long timeStamp) {

		try {
			SimpleDateFormat timeFormatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			return timeFormatter.format(new Date(timeStamp));

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}


	}

	/**
	 * 格式化时间
	 *
	 * @param timeStamp
	 * @return
	 */
	public static String convertLongToDataTime(long timeStamp, String format) {

		try {
			// SimpleDateFormat throws IllegalArgumentException for an invalid pattern; it is
			// caught here, and "" is returned.
			SimpleDateFormat timeFormatter = new SimpleDateFormat(
					format);
			return timeFormatter.format(new Date(timeStamp));

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 把时间转换成long型
	 *
	 * @param dateTime
	 * @return
	 */
	public static long convertDataTimeToLong(String dateTime, String format) {
		// A null input and an unparseable input both return 0.
		if (dateTime == null) {
			return 0;
		}

		SimpleDateFormat formatter = new SimpleDateFormat(format);
		Date date;
		try {
			// parse reads from the start of dateTime and throws ParseException when no date can be
			// read there.
			date = formatter.parse(dateTime);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
