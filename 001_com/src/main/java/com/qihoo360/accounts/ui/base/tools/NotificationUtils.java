/*
 * Reports whether the app may post notifications, picking a check by Android API level. API 19 to
 * 23 uses reflection into AppOpsManager, and API 24 onward reflectively calls
 * NotificationManager.areNotificationsEnabled. Below API 19 the answer is a fixed true. In both
 * reflective branches any exception yields false.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import java.lang.reflect.Method;

public class NotificationUtils {
    /**
     * 返回app通知栏是否开启
     */
    public static boolean isNotificationEnable(Context context) {
        // For API 19 to 23, the checkOpNoThrow method is looked up by name with the signature
        // (int, int, String) and passed the static OP_POST_NOTIFICATION value, the app uid and the
        // package name. Only MODE_ALLOWED counts as enabled.
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT &&
                VERSION.SDK_INT < VERSION_CODES.N) {
            String CHECK_OP_NO_THROW = "checkOpNoThrow";
            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                java.lang.reflect.Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                java.lang.reflect.Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // Field.get ignores its argument when the field is static, so the Integer.class
                // passed here only fills the parameter.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                return false;
            }
        }
        else if (VERSION.SDK_INT >= VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Starting at false means a failed lookup or invocation reports notifications as
            // disabled.
            boolean result = false;
            try {
                Method mtdIsNotificationEnalbe = NotificationManager.class.getMethod("areNotificationsEnabled");
                result = (Boolean) mtdIsNotificationEnalbe.invoke(notificationManager);
            } catch (Exception e) {

            }
            return result;
        } else {
            // Below API 19 no check is made and notifications are assumed to be enabled.
            return true;
        }
    }
}
