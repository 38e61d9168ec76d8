/*
 * Declares an A/B test controller contract: setup from a Context and ABTestConfig, adding,
 * listing, clearing or removing by name TestInfo entries, and Bundle save and restore.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.adsdk.report.abtest.ABTestConfig;
import com.qihoo.adsdk.report.abtest.TestInfo;

public interface ABTestController {
    void initialize(Context context, ABTestConfig config);

    void clearTests();

    TestInfo[] getTests();

    void addTest(TestInfo testInfo);

    void removeTest(String testName);

    void saveToBundle(Bundle bundle);

    void restoreFromBundle(Bundle bundle);
}
