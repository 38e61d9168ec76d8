package unnamed;

import android.os.Trace;

/**
 * A traced section of the ad flow (system trace), from the ad request to its end, skip or error.
 */
public final class AdTrace {
    private AdTrace() {
    }

    public static void start(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void stop() {
        Trace.endSection();
    }
}
