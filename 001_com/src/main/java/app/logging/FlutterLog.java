package app.logging;

import android.util.Log;

/**
 * Log of the Flutter side of the app (plugin registration), written as warnings under the given
 * tag.
 */
public class FlutterLog {
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
