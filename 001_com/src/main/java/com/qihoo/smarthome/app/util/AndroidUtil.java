/*
 * Static helpers over Android system services: soft-keyboard show and hide, package version
 * lookup, free storage space, device model and screen size. Each call stands alone, except that
 * getPhoneModel caches Build.MODEL in a static field and displaySoftInput posts a delayed
 * synthetic tap through setKeyboardFocus. Most lookups catch their failures and return a sentinel
 * such as 0, -1 or null instead of throwing.
 */
package com.qihoo.smarthome.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Description ：Android相关的简单工具封装
 *
 */
public class AndroidUtil {

    /**
     * Starts as UNKNOWN, which getPhoneModel treats as not yet resolved.
     */
    private static String PHONE_MODEL = "UNKNOWN";

    public static boolean isMounted() {
        // True only for the fully mounted read-write state; read-only, removed or shared storage
        // all give false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 显示软键盘
     */
    public static void displaySoftInput(EditText editText) {
        // requestFocus fails on a view that is not focusable in touch mode while the device is in
        // touch mode, so both flags are set first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        setKeyboardFocus(editText);
    }

    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Not wrapped in a try, so a SecurityException from the platform reaches the caller.
        return telephonyManager.getDeviceId();
    }

    @SuppressLint("PrivateApi")
    private static String getDeviceSerial() {
        String ret = "";
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mtd = clz.getMethod("get", new Class[]{String.class});
            ret = (String) mtd.invoke(clz, new Object[]{"ro.serialno"});
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * Simulates a tap on the field after a short delay and moves the cursor to the end.
     */
    private static void setKeyboardFocus(final EditText primaryTextField){
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread, where the runnable then runs.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis() ;
                // Both synthetic events sit at (0, 0) in the view's own coordinates, its top-left
                // corner, with no meta state.
                MotionEvent motionEvent = MotionEvent.obtain(
                        downTime, eventTime,
                        MotionEvent.ACTION_DOWN, 0, 0, 0);
                MotionEvent upEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 0, 0, 0);
                // Dispatch touch event to view
                primaryTextField.dispatchTouchEvent(motionEvent);
                primaryTextField.dispatchTouchEvent(upEvent);
                // Events from obtain come from a shared pool and are returned to it once
                // dispatched.
                motionEvent.recycle();
                upEvent.recycle();
                // Setting the cursor after the tap overrides wherever the tap placed it; for the
                // text hello the cursor goes to 5.
                primaryTextField.setSelection(primaryTextField.length());
            }
        },100);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context mContext, IBinder token) {
        if (token == null)
            return;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view argument, isActive reports whether any view is active in the input method;
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 获取系统版本名称
    public static String getVersionName(Context context) {
        String versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName + "";
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing package, gives an empty name instead of an
            // exception.
            versionName = "";
        }
        return versionName;
    }

    /**
     * @brief 获取本地app所有信息
     *
     * @param packageName app包名或者自身app传null，不能找到包名则返回null
     * @return 指定包名app对应的package info
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            if (packageName == null) {
                // A null name means this app's own package.
                packageName = context.getPackageName();
            }
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package is not installed; other exceptions still propagate.
        return null;
    }

    /**
     * 获取系统版本号
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the lookup fails, so callers see 0 as unknown.
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取sdcard剩余空间，单位：byte
     *
     * @param path sdcard 路径
     * @return 剩余空间，-1代表异常
     */
    public static long getFreeSpaces(String path) {
        // 判断路径是否可用
        File f = null;
        // A null path falls back to the primary external storage root.
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
            f = new File(path);
        } else {
            f = new File(path);
        }
        // Creates the directory and any missing parents as a side effect; if the path still does
        // not exist afterwards, -1 is returned.
        f.mkdirs();
        if (!f.exists()) {
            return -1;
        }
        // 判断剩余空间
        StatFs stat = null;
        try {
            stat = new StatFs(path);
            // Casting to long before multiplying avoids int overflow: 4096-byte blocks times
            // 1,000,000 free blocks is 4,096,000,000, which is above Integer.MAX_VALUE.
            long availSize = ((long) stat.getBlockSize()) * stat.getAvailableBlocks();
            // Zero free space on a volume with zero total blocks is treated as failure and gives
            // -1; zero free space on a volume that has blocks returns 0.
            if (availSize == 0 && stat.getBlockCount() == 0) {
                return -1;
            }
            return availSize;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 获取设备型号
     */
    @SuppressLint("DefaultLocale")
    public static String getPhoneModel() {
        try {
            // Re-reads Build.MODEL only while the cached value is null, empty or UNKNOWN in any
            // letter case; once a real model is stored, later calls return it directly.
            if (PHONE_MODEL == null || PHONE_MODEL.equals("") || PHONE_MODEL.toUpperCase().equals("UNKNOWN")) {
                if (Build.MODEL != null) {
                    PHONE_MODEL = Build.MODEL;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PHONE_MODEL;
    }

    /**
     * 获取屏幕的宽和高
     * @param context 调用上下文对象
     * @return int[0]：宽，int[1]：高
     */
    public static int[] getScreenWH(Context context) {
        int[] options = new int[2];
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The shorter side always comes first, whatever the orientation: a 2340x1080 display gives
        // {1080, 2340} in both landscape and portrait.
        if(displayMetrics.heightPixels > displayMetrics.widthPixels){
            options[0] = displayMetrics.widthPixels;
            options[1] = displayMetrics.heightPixels;
        }else{
            options[0] = displayMetrics.heightPixels;
            options[1] = displayMetrics.widthPixels;
        }
        return options;
    }
}
