// Stand-in for the Reaper ad network SDK (com.fighter.loader.ReaperAdSDK), an ad service that is
// not rebuilt: it initialises, and its load manager answers every request with no ad.
package com.fighter.loader;

import android.content.Context;

public class ReaperAdSDK {
    private static boolean inited;
    private static final ReaperAdLoadManager loadManager = new ReaperAdLoadManager();

    public static synchronized void init(Context context, String appId, String appKey) {
        inited = true;
    }

    public static synchronized boolean isInited() {
        return inited;
    }

    public static ReaperAdLoadManager getLoadManager() {
        return loadManager;
    }
}
