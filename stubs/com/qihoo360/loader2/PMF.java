// Stand-in for the plug-in host's process framework (RePlugin's com.qihoo360.loader2.PMF), which no
// registry serves. The app is its own host here, so the host's application context is the running
// application.
package com.qihoo360.loader2;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;

public class PMF {
    public static Context getApplicationContext() {
        return RePlugin.getHostContext();
    }
}
