// Stand-in for an outside helper that the application calls under an obfuscated name (com.a.a.a),
// which no registry serves. a(Context) tells whether this is a helper process of the app (a process
// named "package:suffix"), where the application skips its start-up; a(Application) installs the
// helper for the main process, which has nothing to watch here.
package com.a.a;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class a {

    public static boolean a(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid() && info.processName != null) {
                    return info.processName.startsWith(context.getPackageName() + ":");
                }
            }
        }
        return false;
    }

    public static void a(Application application) {
    }
}
