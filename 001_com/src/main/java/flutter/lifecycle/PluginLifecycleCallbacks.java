/*
 * Registers and removes activity-result and view-destruction listeners, and each registration
 * takes an ActivityProvider.
 */
package flutter.lifecycle;

public interface PluginLifecycleCallbacks {
    void addActivityResultListener(ActivityProvider provider);
    void removeActivityResultListener();

    void addViewDestructionListener(ActivityProvider provider);
    void removeViewDestructionListener();
}
