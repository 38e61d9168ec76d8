/*
 * Reports whether the app may post notifications. Below Android N it calls
 * AppOpsManager.checkOpNoThrow reflectively with the OP_POST_NOTIFICATION op for the app's uid and
 * package, and accepts only MODE_ALLOWED. From N on it calls
 * NotificationManager.areNotificationsEnabled reflectively. Any reflection failure on either path
 * yields false.
 */
package app.accounts.util;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NetworkUtils {

    /**
     * @return  if user enable show notify
     */
    public static boolean isNotificationEnabled(Context context){
        boolean enable;
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                enable = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ;
            } catch(Exception e) {
                enable = false;
            }
            return enable;

        }else{
            boolean ret = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager notification = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                try {
                    // Invoked reflectively; a missing method or a failed call is reported as
                    // disabled.
                    ret = (Boolean) NotificationManager.class.getMethod("areNotificationsEnabled").invoke(notification);
                } catch (Exception e) {
                    ret=false;
                }
                return  ret;
            }
            return ret;
        }

    }
}
