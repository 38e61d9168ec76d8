/*
 * Lets a component hand out its Presenter of type P to callers.
 */
package mvp;

import com.q360.middle.viper.core.presenter.Presenter;

public interface PresenterProvider <P extends Presenter>{
    P getPresenter();
}
