/*
 * Exposes the current Activity and declares a listener for the create and save-state bundles.
 */
package flutter.lifecycle;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityProvider {
    Activity getActivity();
    interface LifecycleListener {
        void onCreate(Bundle savedInstanceState);
        void onSave(Bundle outState);
    }
}
