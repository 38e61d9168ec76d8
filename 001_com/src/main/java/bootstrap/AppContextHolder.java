package bootstrap;

import android.app.Application;
import android.content.Context;

public class AppContextHolder {
    private static Application application;

    /**
     * Throws instead of returning null when setApplication has not run.
     */
    public static Application getApplication() {
        if (application == null) {
            throw new IllegalArgumentException("SDK没有初始化！！！");
        }
        return application;
    }
    /**
     * Null until setApplication has run, for callers that check instead of catching.
     */
    public static Context getContext() {
        return application;
    }

    /**
     * Accepts null, which makes later getApplication calls throw again.
     */
    public static void setApplication(Application application) {
        AppContextHolder.application = application;
    }
}
