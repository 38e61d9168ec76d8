/*
 * Stores and reads single values in SharedPreferences, choosing the typed putter or getter from
 * the runtime class of the value or default. The first pair always uses the file other_pref, and
 * the second pair takes the file name from the caller.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * 配置参数SharedPreference工具
 */
public class PrefsUtil {

	/**
	 * 保存参数
	 *
	 * @param context 上下文
	 * @param key 参数key
	 * @param value 参数value
	 * @return  保存结果
	 */
	public static boolean putPref(Context context, String key, Object value) {
		// Values of other types, or null, add nothing. commit still runs, and its result, true on
		// a successful synchronous write, is returned.
		SharedPreferences sp = context.getSharedPreferences("other_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		if (value instanceof String) {
			ed.putString(key, (String) value);
		} else if (value instanceof Integer) {
			ed.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			ed.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			ed.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			ed.putLong(key, (Long) value);
		}
		return ed.commit();
	}

	/**
	 * 根据key获得value
	 *
	 * @param context 上下文
	 * @param key key
	 * @param defObj 默认value
	 * @return  结果
	 */
	public static Object getPref(Context context, String key, Object defObj) {
		SharedPreferences sp = context.getSharedPreferences("other_pref", Context.MODE_PRIVATE);
		// The default decides the type that is read: an Integer default reads an int, and a long
		// stored under the key, read with an Integer default, throws ClassCastException.
		if (defObj instanceof String) {
			return sp.getString(key, (String) defObj);
		} else if (defObj instanceof Integer) {
			return sp.getInt(key, (Integer) defObj);
		} else if (defObj instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defObj);
		} else if (defObj instanceof Float) {
			return sp.getFloat(key, (Float) defObj);
		} else if (defObj instanceof Long) {
			return sp.getLong(key, (Long) defObj);
		} else {
			// A null or unsupported default reads the key as a String, with an empty string as the
			// default.
			return sp.getString(key, "");
		}
	}

	/**
	 * 保存参数
	 *
	 * @param context 上下文
	 * @param confName SharedPreference文件名
	 * @param key 参数key
	 * @param value 参数value
	 * @return  保存结果
	 */
	public static boolean putPrefInFile(Context context, String confName, String key, Object value) {
		// Uses the same type dispatch as putPref, but writes to the file named confName instead of
		// other_pref.
		SharedPreferences sp = context.getSharedPreferences(confName, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		if (value instanceof String) {
			ed.putString(key, (String) value);
		} else if (value instanceof Integer) {
			ed.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			ed.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			ed.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			ed.putLong(key, (Long) value);
		}
		return ed.commit();
	}

	/**
	 * 根据key获得value
	 *
	 * @param context 上下文
	 * @param confName SharedPreference文件名
	 * @param key key
	 * @param defObj 默认value
	 * @return  结果
	 */
	public static Object getPrefFromFile(Context context, String confName, String key, Object defObj) {
		SharedPreferences sp = context.getSharedPreferences(confName, Context.MODE_PRIVATE);
		if (defObj instanceof String) {
			return sp.getString(key, (String) defObj);
		} else if (defObj instanceof Integer) {
			return sp.getInt(key, (Integer) defObj);
		} else if (defObj instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defObj);
		} else if (defObj instanceof Float) {
			return sp.getFloat(key, (Float) defObj);
		} else if (defObj instanceof Long) {
			return sp.getLong(key, (Long) defObj);
		} else {
			// Same fallback as getPref: a null or unsupported default reads the key as a String.
			return sp.getString(key, "");
		}
	}
}
