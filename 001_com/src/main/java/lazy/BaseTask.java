/*
 * Caches a value: refresh stores computeValue's result and getValue returns it, null until refresh
 * first runs.
 */
package lazy;

import mvp.BasePresenter;

public abstract class BaseTask<IDC> implements BasePresenter {
    private IDC mValue;
    private BasePresenter mPresenter;

    public abstract IDC computeValue();

    public void setDelegate(BasePresenter presenter) {
        mPresenter = presenter;
    }

    public IDC getValue() {
        return mValue;
    }

    public void refresh() {
        mValue = computeValue();
    }
}
