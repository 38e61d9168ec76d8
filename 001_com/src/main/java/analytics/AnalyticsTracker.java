/*
 * Wraps Firebase Analytics in a lazily created process-wide singleton, so callers can log events
 * even when the Firebase classes are absent. The constructor checks for the class by reflection
 * and leaves the shared client null if it is missing, which turns every log call into a no-op.
 * Callers get the tracker through getInstance and then log.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private static FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker(Context context) {
        if (isFirebaseAvailable()) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    // The application context is passed so that the process-wide client is not
                    // built from a short-lived context handed in by the caller.
                    instance = new AnalyticsTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void logEvent(String eventName, Bundle params) {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, params);
        }
    }

    public void logEventWithValue(String eventName, String key, Object value) {
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // Only String and Integer values are stored; any other type, or null, leaves the
            // bundle empty and the event is logged without the parameter.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            }
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    private static boolean isFirebaseAvailable() {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
