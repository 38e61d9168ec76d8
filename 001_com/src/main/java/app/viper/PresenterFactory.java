package app.viper;

/**
 * Creates the view model's presenter (task) and hands out the component it exposes.
 */
public interface PresenterFactory<I> {
    I createTask();

    Object getComponent();
}
