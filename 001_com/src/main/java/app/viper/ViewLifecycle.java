package app.viper;

/**
 * Told when the view model's view is destroyed.
 */
public interface ViewLifecycle {
    void onDestroyView();
}
