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
	/**
	 * These match Toast.LENGTH_SHORT and LENGTH_LONG; any value other than 0 counts as long.
	 */
	public static final int LENGTH_SHORT = 0;
	public static final int LENGTH_LONG = 1;
	
	public static void show(Context txt, String text, int length) {
		if(txt == null) {
			return;
		}
		
		// Negative lengths become short.
		if(length < 0) {
			length = 0;
		}
		
        if (length == LENGTH_SHORT) {
        	showToast(txt, text, false);
        }else {
        	showToast(txt, text, true);
        }
	}
	
	public static void show(Context txt, int res, int length) {
		if(txt == null) {
			return;
		}
		
		if(length < 0) {
			length = 0;
		}
		
		// Unlike the string overload, this goes through toast(), where values other than 0 or 1
		// become short.
		toast(txt, txt.getResources().getString(res), length);
	}
	
	private static void toast(Context txt, CharSequence text, int length) {
		int l = 0;
		switch (length) {
		case LENGTH_SHORT:
			l = 0;
			break;

		case LENGTH_LONG:
			l = 1;
			break;
		}
        showToast(txt, text.toString(), l == 1);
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
	 * Holds the last shown toast so the next one can cancel it. A soft reference lets it be
	 * reclaimed.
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
		// Toasts are shown on the main thread. From another thread this works only through an
		// Activity context; otherwise the call does nothing.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast mToast = Toast.makeText(context, text, longDuration? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			// Cancels the previous toast before showing, so toasts replace each other instead of
			// queuing.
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
	
	public static void showToastCenter(final Context context, final int resId) {
		// No null check before getString, so a null context throws here.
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
					// Off the main thread, the given Toast is dropped and a new short toast with
					// text is shown instead.
					showToast(context, text);
				}
			});
		}
	}
}
