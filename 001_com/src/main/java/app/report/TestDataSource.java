package app.report;

import android.content.Context;

/**
 * Where the statistics header reads the A/B tests the user joined (a JSON list), e.g. through the
 * test provider (RemoteTestSource).
 */
public interface TestDataSource {
    String getTestList(Context context);
}
