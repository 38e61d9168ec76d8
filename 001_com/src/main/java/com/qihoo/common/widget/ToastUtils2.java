/*
 * Shows toasts from a resource id or a string, keeping at most one on screen by cancelling the
 * previous toast before showing a new one. Two core methods, showToastWithGravity and
 * showTextWithGravity, do the work, and every other public method forwards to them, directly or
 * through showToast and showText. Both core methods run on the main thread, otherwise repost
 * themselves through an Activity, and share the static lastToast reference.
 */
package com.qihoo.common.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public class ToastUtils2 {
    /**
     * Context used to build toasts in preference to the caller's when it is non-null.
     */
    private static Context appContext;

    /**
     * Soft reference to the last shown toast so it can be cancelled; if the garbage collector
     * clears it, the next toast cannot cancel it.
     */
    private static SoftReference<Toast> lastToast;

    /**
     * Does nothing when no toast was shown yet or its reference was cleared.
     */
    private static void cancelLastToast() {
        if (lastToast != null) {
            Toast toast = lastToast.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    /**
     * Returns early on a null context. A call off the main thread is posted to the Activity's UI
     * thread and re-enters this method, where the looper check then passes.
     */
    public static void showToastWithGravity(final Context context, final int resId, final int duration, final int gravity) {
        if (context == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Context toastContext = appContext != null ? appContext : context;
            Toast toast = Toast.makeText(toastContext, resId, duration);

            // Cancelling before show makes the new toast replace the old one rather than queue
            // behind it.
            cancelLastToast();

            // NO_GRAVITY keeps the platform's default position.
            if (gravity != Gravity.NO_GRAVITY) {
                toast.setGravity(gravity, 0, 0);
            }

            toast.show();

            lastToast = new SoftReference<>(toast);
        } else {
            // From a background thread with a non-Activity context, such as an Application
            // context, nothing is shown and the call returns silently.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastWithGravity(context, resId, duration, gravity);
                    }
                });
            }
        }
    }

    public static void showTextWithGravity(final Context context, final String text, final int duration, final int gravity) {
        // Unlike the resource variant, a null text also returns early.
        if (context == null || text == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Context toastContext = appContext != null ? appContext : context;
            // The toast is built with no text and filled in by setText; gravity, cancel, show and
            // store then follow the same order as the resource variant.
            Toast toast = Toast.makeText(toastContext, null, duration);
            toast.setText(text);

            cancelLastToast();

            if (gravity != Gravity.NO_GRAVITY) {
                toast.setGravity(gravity, 0, 0);
            }

            toast.show();

            lastToast = new SoftReference<>(toast);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTextWithGravity(context, text, duration, gravity);
                    }
                });
            }
        }
    }

    /**
     * Shortcut used by the resource-id aliases below; the position is left to the platform.
     */
    public static void showToast(final Context context, final int resId, final int duration) {
        ToastUtils2.showToastWithGravity(context, resId, duration, Gravity.NO_GRAVITY);
    }

    public static void showText(final Context context, final String text, final int duration) {
        ToastUtils2.showTextWithGravity(context, text, duration, Gravity.NO_GRAVITY);
    }

    public static void show(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    public static void show(final Context context, final int resId, final int duration, final int gravity) {
        showToastWithGravity(context, resId, duration, gravity);
    }

    public static void show(final Context context, final String text, final int duration) {
        showText(context, text, duration);
    }

    public static void showRes(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    public static void showTextRes(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    // The screens call the same toasts under these names as well.

    public static void showResToast(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    public static void showToastRes(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    public static void showResText(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    /**
     * Error and success variants look the same as plain toasts; no styling differs.
     */
    public static void showErrorToast(final Context context, final int resId, final int duration) {
        showToast(context, resId, duration);
    }

    public static void showTextToast(final Context context, final String text, final int duration) {
        showText(context, text, duration);
    }

    public static void showToastText(final Context context, final String text, final int duration) {
        showText(context, text, duration);
    }

    public static void showSuccessToast(final Context context, final String text, final int duration) {
        showText(context, text, duration);
    }

    public static void showWithGravity(final Context context, final int resId, final int duration, final int gravity) {
        showToastWithGravity(context, resId, duration, gravity);
    }

    public static void showResToastWithGravity(final Context context, final int resId, final int duration, final int gravity) {
        showToastWithGravity(context, resId, duration, gravity);
    }

    public static void showAtGravity(final Context context, final int resId, final int duration, final int gravity) {
        showToastWithGravity(context, resId, duration, gravity);
    }

    public static void showResWithGravity(final Context context, final int resId, final int duration, final int gravity) {
        showToastWithGravity(context, resId, duration, gravity);
    }

    /**
     * Overloaded by argument type: a String here routes to showText, while the int overloads of
     * showToast take a resource id.
     */
    public static void showToast(final Context context, final String text, final int duration) {
        showText(context, text, duration);
    }

    /**
     * Same as show with gravity; it adds the gravity argument to the resource-id form.
     */
    public static void showToast(final Context context, final int resId, final int duration, final int gravity) {
        showToastWithGravity(context, resId, duration, gravity);
    }
}
