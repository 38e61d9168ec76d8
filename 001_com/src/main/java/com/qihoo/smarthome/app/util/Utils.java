package com.qihoo.smarthome.app.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 应用公共工具
 */
public class Utils {

    public static final SimpleDateFormat DATE_FORMAT_3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /** True when some activity on the device answers the intent. */
    public static boolean isIntentSafe(android.content.Intent intent) {
        return !getContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        return app.sweeper.DensityUtil.isNetworkAvailable(context);
    }

    /** The device id the cloud requests carry. */
    public static String getIMEI(Context context) {
        return app.sweeper.DensityUtil.getImei(context);
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * 可见性不同时才设置，返回是否有改变
     */
    public static boolean ensureVisbility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }
        return false;
    }

    public static void ensureVisbility(int visibility, View... views) {
        for (View view : views) {
            ensureVisbility(view, visibility);
        }
    }

    public static int convertDpToPixel(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * 取字符串资源，context 为空或资源不存在时返回 ""
     */
    public static String getStringSafe(Context context, int resId, Object... formatArgs) {
        if (context == null) {
            return "";
        }
        try {
            return formatArgs == null || formatArgs.length == 0
                    ? context.getString(resId) : context.getString(resId, formatArgs);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChinese() {
        return "zh".equalsIgnoreCase(getCurrentLauguage());
    }

    /**
     * 接口使用的语言：中文为 zh_CN，其他为 en_US
     */
    public static String getLang() {
        return isChinese() ? "zh_CN" : "en_US";
    }

    public static boolean isHCOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isChineseChar(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("[0-9]+", str);
    }

    public static boolean isEmail(String str) {
        return !TextUtils.isEmpty(str)
                && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
    }

    /**
     * 应用的进程是否不在前台
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * 是否处于锁屏状态
     */
    public static boolean isKeyGuard(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }
}
