/*
 * Base view that builds its own task through createTask, registers itself as the task's delegate
 * and refreshes it in initPresenter, then exposes the task's value as its component. A host
 * screen, set separately, supplies resources; the lifecycle and focus hooks are empty for
 * subclasses to override.
 */
package app.presenter;

import android.content.res.Resources;

import androidx.databinding.BaseObservable;

import com.q360.middle.viper.core.presenter.Presenter;
import com.q360.middle.viper.core.view.ScreenView;

import app.viper.PresenterFactory;
import app.viper.ViewLifecycle;

import lazy.BaseTask;

public abstract class BaseViperView<I extends BaseTask<IDC>, IDC> extends BaseObservable implements ViewLifecycle, PresenterFactory<I> {
    private I presenter;
    private ScreenView<?, ? extends Presenter> host;

    @Override
    public IDC getComponent() {
        // Throws NullPointerException if initPresenter has not run yet.
        return presenter.getValue();
    }

    public void onVisibilityChanged(boolean visible) {

    }

    public void onFocusChanged(boolean onField) {

    }

    /**
     * Returns null until setHost has supplied a host.
     */
    public Resources getResources2() {
        if (host != null)
            return host.getContext().getResources();
        else
            return null;
    }

    @Override
    public void onDestroyView() {

    }

    /**
     * A null presenter from createTask is tolerated: nothing is attached or started, and
     * getComponent will then throw.
     */
    public void initPresenter() {
        presenter = createTask();
        if (presenter != null) {
            // The delegate is attached before refresh, so the task can reach this view during its
            // first refresh.
            this.presenter.setDelegate(this);
            presenter.refresh();
        }
    }

    public void setHost(ScreenView<?, ? extends Presenter> host) {
        this.host = host;
    }
}
