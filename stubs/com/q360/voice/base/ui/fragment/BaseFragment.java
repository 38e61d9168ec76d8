// Stand-in for the voice base library's fragment (com.q360.voice.base.ui), which no registry
// serves: a page with a presenter (made once by onCreatePresenter and attached to the page when
// the page is its view) and the host's toolbar.
package com.q360.voice.base.ui.fragment;

import presenter.BasePresenter;
import view.BaseView;

public class BaseFragment extends com.q360.middle.viper.ui.fragment.BaseFragment {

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
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
