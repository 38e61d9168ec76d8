// Stand-in for the "viper" MVP library's presenter base (com.q360.middle.viper.core.presenter),
// which no registry serves: a presenter over a view V (the page's data binding) and a model M.
// BaseMvpActivity attaches it (making its model, whose task a view model on the app's viper base
// starts), starts it, and hides it when the page goes away.
package com.q360.middle.viper.core.presenter;

import android.app.Activity;
import android.content.Context;

import app.presenter.BaseViperView;

public class Presenter<V, M> {
    private V view;
    private M model;
    private Activity activity;
    private boolean initial;

    public void attach(Activity activity, V view) {
        this.activity = activity;
        this.view = view;
        this.model = onCreateModel();
        // A view model made on the app's viper base starts its task (the component it hands out).
        if (model instanceof BaseViperView) {
            ((BaseViperView<?, ?>) model).initPresenter();
        }
        this.initial = true;
    }

    public void detach() {
        initial = false;
    }

    protected M onCreateModel() {
        return createModel();
    }

    /** The presenter's model, made when it is attached (the library's other name for onCreateModel). */
    protected M createModel() {
        return null;
    }

    public void start() {
    }

    public void setVisible(boolean visible) {
    }

    /** True while the presenter is attached to its page. */
    public boolean isInitial() {
        return initial;
    }

    public V getView() {
        return view;
    }

    /** The page's data binding (the view this presenter is attached to). */
    public V getBinding() {
        return view;
    }

    public M getModel() {
        return model;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }
}
