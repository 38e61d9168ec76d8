package com.qihoo.common.widget;

import android.content.Context;

/**
 * The toast helper under the name most callers import; each call goes to {@link ToastUtils2}.
 */
public class ToastUtil {

    public static void show(Context context, int resId, int duration) {
        ToastUtils2.showToast(context, resId, duration);
    }

    public static void show(Context context, int resId, int duration, int gravity) {
        ToastUtils2.showToastWithGravity(context, resId, duration, gravity);
    }

    public static void show(Context context, String text, int duration) {
        ToastUtils2.showText(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        ToastUtils2.showToast(context, resId, duration);
    }

    public static void showToast(Context context, int resId, int duration, int gravity) {
        ToastUtils2.showToastWithGravity(context, resId, duration, gravity);
    }

    public static void showToast(Context context, String text, int duration) {
        ToastUtils2.showText(context, text, duration);
    }

    public static void showText(Context context, String text, int duration) {
        ToastUtils2.showText(context, text, duration);
    }

    public static void showMessage(Context context, String text, int duration) {
        ToastUtils2.showText(context, text, duration);
    }
}
