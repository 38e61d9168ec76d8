// Stand-in for the viper UI library's older page base (com.q360.middle.viper.ui.ViperActivity),
// which no registry serves: a BaseMvpActivity whose presenter comes from providePresenter.
package com.q360.middle.viper.ui;

import com.q360.middle.viper.core.presenter.Presenter;

public abstract class ViperActivity extends BaseMvpActivity {

    public abstract Presenter providePresenter();

    @Override
    protected Presenter createPresenter() {
        return providePresenter();
    }
}
