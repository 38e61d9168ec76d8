// Stand-in for the voice base library's MVP activity (com.q360.voice.base.ui), which no registry
// serves: a viper page with a presenter made once by onCreatePresenter.
package com.q360.voice.base.ui;

import com.q360.middle.viper.ui.BaseActivity;

import presenter.BasePresenter;
import view.BaseView;

public class BaseMvpActivity extends BaseActivity {

    private BasePresenter presenter;

    public BasePresenter onCreatePresenter() {
        return null;
    }

    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = onCreatePresenter();
            if (presenter != null && this instanceof BaseView) {
                presenter.attachView((BaseView) this);
            }
        }
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
