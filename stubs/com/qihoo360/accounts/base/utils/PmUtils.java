// Stand-in for the account (sign-in) service's base utilities, which no registry serves. The
// sign-in service is not rebuilt here: this class keeps the app's account pages running.
package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/** Package manager helpers for opening links. */
public class PmUtils {

    /**
     * Returns false when no installed app handles the intent. When the preferred package is one
     * of the handlers and preferPackage is set, the intent is pointed at it.
     */
    public static boolean updateIntentPriorityPackage(Context context, Intent intent, boolean preferPackage,
                                                      boolean includeDefault, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent, includeDefault ? PackageManager.MATCH_DEFAULT_ONLY : 0);
        if (handlers == null || handlers.isEmpty()) {
            return false;
        }
        if (preferPackage) {
            for (ResolveInfo info : handlers) {
                if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)) {
                    intent.setPackage(packageName);
                    break;
                }
            }
        }
        return true;
    }
}
