package mvp;

/**
 * Marks an object that a view hands out as its presenter or a task takes as its delegate.
 */
public interface BasePresenter {
}
