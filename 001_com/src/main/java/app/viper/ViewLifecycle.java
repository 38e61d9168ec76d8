package app.viper;

import mvp.BasePresenter;

/**
 * A view model's side towards its task: the task takes it as its delegate, and it is told when
 * its view is destroyed.
 */
public interface ViewLifecycle extends BasePresenter {
    void onDestroyView();
}
