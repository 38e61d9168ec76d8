// Stand-in for the plug-in host API (RePlugin's com.qihoo360.replugin.RePlugin), which no registry
// serves. Here the app runs as its own host in one process, so the host is this application.
package com.qihoo360.replugin;

import android.content.Context;

public class RePlugin {

    /** The running application, found through the framework's ActivityThread; null before it exists. */
    public static Context getHostContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Host and plug-in share one class loader here. */
    public static ClassLoader getHostClassLoader() {
        return RePlugin.class.getClassLoader();
    }
}
