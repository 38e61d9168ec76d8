// Stand-in for the voice base library's ToastUtils (com.q360.voice.base.common.utils), which no
// registry serves: short toasts, on the given context or the application's.
package com.q360.voice.base.common.utils;

import android.content.Context;
import android.widget.Toast;

import bootstrap.AppContextHolder;

public class ToastUtils {

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void appShowMsg(CharSequence text) {
        showText(AppContextHolder.getContext(), text);
    }

    public static void appShowMsg(int resId) {
        Context context = AppContextHolder.getContext();
        showText(context, context.getText(resId));
    }
}
