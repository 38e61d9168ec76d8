/*
 * Holds a process-wide reporting switch, enabled by default, and passes the application context to
 * SmartHomePrefs during init.
 */
package app.config2;

import android.content.Context;

import app.storage.SmartHomePrefs;

public class ReportConfig {
    private static  boolean isEnabled = true;

    public static void init(Context context){
        SmartHomePrefs.setContext(context);
    }



    public static boolean isEnabled() {
        return isEnabled;
    }

    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
