package view;

/**
 * Marks a view that a presenter.Presenter attaches to.
 */
public interface BaseView {
}
