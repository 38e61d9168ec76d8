/*
 * Static helpers that show toasts and keep only the most recent one on screen. Each show path runs
 * on the main thread: it cancels the toast held in a soft reference, shows the new one and stores
 * it. Calls from other threads are reposted through Activity.runOnUiThread and dropped for
 * non-Activity contexts.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.SoftReference;

/**
 * Toast辅助类
 */

public class CameraToast {
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	
	/**
	 * Negative lengths mean short, and any value other than LENGTH_SHORT means long. Example:
	 * length 5 gives a long toast here but a short one from the resource overload.
	 */
	public static void show(Context context, String text, int length) {
		if(context == null) {
			return;
		}
		
		if(length < 0) {
			length = LENGTH_SHORT;
		}
		
        if (length == LENGTH_SHORT) {
        	showToast(context, text, false);
        }else {
        	showToast(context, text, true);
        }
	}
	
	public static void show(Context context, int res, int length) {
		if(context == null) {
			return;
		}
		
		if(length < 0) {
			length = LENGTH_SHORT;
		}
		
		// Unlike the string overload, this goes through toast(), where values other than
		// LENGTH_SHORT or LENGTH_LONG become short.
		toast(context, context.getResources().getString(res), length);
	}
	
	/**
	 * Any length other than LENGTH_LONG ends up short.
	 */
	private static void toast(Context context, CharSequence text, int length) {
		int duration = LENGTH_SHORT;
		switch (length) {
		case LENGTH_SHORT:
			duration = LENGTH_SHORT;
			break;

		case LENGTH_LONG:
			duration = LENGTH_LONG;
			break;
		}
        showToast(context, text.toString(), duration == LENGTH_LONG);
    }
	
	private static Toast toast = null;
	private static Handler handler = null;
	
	private static Runnable runCancel = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};
	
	private static Runnable runShow = new Runnable() {
		@Override
		public void run() {
			toast.show();
		}
	};

	/**
	 * The reference is soft, so the last toast may be collected, and hideToast then finds nothing
	 * to cancel.
	 */
	private static SoftReference<Toast> sToastRef = null;
	
	public static void hideToast() {
		if (sToastRef != null) {
			Toast mToast = sToastRef.get();
			if (mToast != null) {
				mToast.cancel();
			}
		}
	}
	
	/**
	 * The reference is dropped without cancelling, so a toast already showing stays up and
	 * hideToast can no longer reach it.
	 */
	public static void cleanToast() {
		if (sToastRef != null) {
			sToastRef.clear();
			sToastRef = null;
		}
	}

	public static void showToast(final Context context, final int resId) {
		if (context == null) {
			return;
		}
		showToast(context, context.getString(resId));
	}

	public static void showToast(final Context context, final String text) {
		showToast(context, text, false);
	}
	
	public static void showToastLong(final Context context, final int resId) {
		showToastLong(context, context.getString(resId));
	}
	
	public static void showToastLong(final Context context, final String text) {
		showToast(context, text, true);
	}
	
	public static void showToast(final Context context, final String text, final boolean longDuration) {
		if (context == null || text == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast mToast = Toast.makeText(context, text, longDuration? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			// Cancelling before showing replaces any toast still on screen instead of queueing
			// behind it.
			hideToast();
			mToast.show();
			sToastRef = new SoftReference<Toast>(mToast);
		} else if(context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(context, text, longDuration);
				}
			});
		}
	}
	
	/**
	 * Always short duration, centered on screen.
	 */
	public static void showToastCenter(final Context context, final int resId) {
		showToastCenter(context, context.getString(resId));
	}
	
	public static void showToastCenter(final Context context, final String text) {
		if (context == null || text == null) {
			return;
		}
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			hideToast();
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
			sToastRef = new SoftReference<Toast>(mToast);
		} else if(context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToastCenter(context, text);
				}
			});
		}
	}
	
	/**
	 * On the main thread the caller's prebuilt toast is shown and tracked. From another thread
	 * this instead posts showToast(context, text), a new short toast of the given text.
	 */
	public static void showToast(final Context context, final Toast toast,
			final String text) {
		if (Looper.getMainLooper() == Looper.myLooper()) {
			hideToast();
			toast.show();
			sToastRef = new SoftReference<Toast>(toast);
		} else if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(context, text);
				}
			});
		}
	}
}
