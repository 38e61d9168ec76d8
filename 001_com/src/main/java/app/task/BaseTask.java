package app.task;

/**
 * The presenter side of a view model: attached to its view, started, and giving out its component
 * (the object the view binds).
 */
public interface BaseTask<IDC> {
    void attachView(Object view);

    void start();

    IDC getComponent();
}
