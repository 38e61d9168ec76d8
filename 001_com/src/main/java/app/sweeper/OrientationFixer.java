/*
 * On API level 26 only, an activity that requests a fixed portrait or landscape orientation has
 * its ActivityInfo's screenOrientation reset to unspecified through reflection. findField searches
 * the object's class and then its superclasses for a declared field, and any failure in the
 * reflection step is swallowed.
 */
package app.sweeper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Field;

public class OrientationFixer {
	/**
	 * Returns the first match found from the runtime class upward, or null when obj is null or no
	 * class declares the name. It logs each class it checks.
	 */
	public static Field findField(Object obj, String propertyName) {
		if (obj == null)
			return null;

		Class<?> clazz = obj.getClass();

		while (clazz != null) {
			Logger.error(" clazz ==== " + clazz.getName());
			try {
				Field field = clazz.getDeclaredField(propertyName);
				Logger.error("==== field found" + clazz.getName());
				return field;
			} catch (NoSuchFieldException e) {
				clazz = clazz.getSuperclass();
			}
		}

		return null;
	}

	private static void unlockOrientation(Activity activity) {
		if (activity == null)
			return;
		try {
			Field field = findField(activity,"mActivityInfo");
			// If findField returns null, this throws, and the empty catch below leaves the
			// activity unchanged.
			field.setAccessible(true);
			ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
			activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		} catch (Exception e) {

		}
	}

	public static void fixOrientationBug(Activity activity) {
		if (activity == null)
			return;

		int orientation = activity.getRequestedOrientation();
		// Only SDK 26 exactly qualifies, and only these two orientations; sensor or reverse
		// variants pass through untouched.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O &&
				(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
						orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
			unlockOrientation(activity);
		}
	}
}
