package app.report;

import android.content.Context;

import org.json.JSONException;

/**
 * Where the statistics header reads the A/B tests the user joined (a JSON list), e.g. through the
 * test provider (RemoteTestSource).
 */
public interface TestDataSource {
    String getTestList(Context context);

    /** The joined test whose metrics count the event, as JSON (planId, testId), or null. */
    String getTestByEventName(Context context, String eventName) throws JSONException;
}
