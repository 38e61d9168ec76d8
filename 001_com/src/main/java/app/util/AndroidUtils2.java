/*
 * Small process and random-number helpers. isMainProcess finds the current pid's process name
 * through getProcessName and compares it with the package name. randomInt draws from an inclusive
 * range.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Random;

public class AndroidUtils2 {
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns null both when the system gives no list and when no entry has the pid.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static boolean isMainProcess(Context context) {
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(context, pid);
            //如果非法则不处理
            if (TextUtils.isEmpty(processName)) {
                // A missing or empty name counts as the main process, as does any exception thrown
                // below.
                return true;
            }
            return TextUtils.equals(processName, context.getPackageName());
        } catch (Exception e) {
            LogUtil.errorWithThrowable("AndroidUtils", "isMainProcess", e);
        }
        //错误则默认为是主进程
        return true;
    }

    /**
     * 返回一个随机数
     */
    public static int randomInt(int min, int max) {
        Random random = new Random();
        // Both ends are inclusive, and max must be at least min, or nextInt gets a bound of zero
        // or less and throws. Example: min 3, max 5 gives nextInt(3), which is 0..2, shifted to
        // 3..5.
        return random.nextInt((max - min) + 1) + min;
    }
}
