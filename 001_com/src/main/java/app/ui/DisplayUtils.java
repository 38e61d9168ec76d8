/*
 * Screen and window measurement helpers: pixel height of the real display, width of the app
 * display area, navigation bar height when a navigation bar view is found in the decor view, and a
 * diagonal-size tablet test.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

public class DisplayUtils {
	public static int getNavigationBarHeight(Activity pThisActivity) {
		int rid = pThisActivity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		if (rid > 0 && hasNavigationBar(pThisActivity)) {
			return pThisActivity.getResources().getDimensionPixelSize(rid);
		} else {
			return 0;
		}
	}

	public static int getScreenHeight(Activity activity) {
		if (activity == null) {
			return 0;
		}
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// getRealMetrics includes system decoration areas, unlike getMetrics used for the width
		// below.
		wm.getDefaultDisplay().getRealMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	public static int getScreenWidth(Activity activity) {
		if (activity == null) {
			return 0;
		}
		WindowManager wm = activity.getWindowManager();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	public static boolean hasNavigationBar(Activity pThisActivity) {
		ViewGroup rootView = (ViewGroup) pThisActivity.getWindow().getDecorView();
		if (rootView != null) {
			for (int i = 0; i < rootView.getChildCount(); ++i) {
				rootView.getChildAt(i).getContext().getPackageName();
				// A child counts as the navigation bar when its resource entry name is
				// navigationBarBackground; ids of -1 (View.NO_ID) are skipped since they have no
				// entry name.
				if (rootView.getChildAt(i).getId() != -1 && "navigationBarBackground".equals(pThisActivity.getResources().getResourceEntryName(rootView.getChildAt(i).getId()))) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isTablet(Context ctx) {
		boolean isTablet = false;
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display == null) {
			return false;
		}
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dpi give inches per side, e.g. 1080x2340 at 400 dpi gives 2.7 by 5.85,
		// about 6.44 inches, just under the 6.5 cutoff.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		if (screenInches >= 6.5) {
			isTablet = true;
		}
		return isTablet;
	}
}
