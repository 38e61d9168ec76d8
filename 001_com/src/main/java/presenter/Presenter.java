/*
 * View lifecycle contract: attach a view, detach it, and destroy the presenter.
 */
package presenter;

import view.BaseView;

public interface Presenter<V extends BaseView> {

    void attachView(V view);

    void detachView();

    void destroy();
}
