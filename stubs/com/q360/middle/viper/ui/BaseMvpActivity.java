// Stand-in for the "viper" MVP library's page base (com.q360.middle.viper.ui), which no registry
// serves: shows the page's layout, attaches the presenter to the page's binding and starts it, and
// hides/detaches it when the page is destroyed. Back goes to the finish listener when one is set.
// The data-binding runtime is a stand-in too (stubs/androidx/databinding, no generated bindings),
// so the binding comes from onCreateBinding; without one the presenter is not started.
package com.q360.middle.viper.ui;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.q360.middle.viper.core.presenter.Presenter;
import com.q360.middle.viper.core.view.LayoutSpec;

public abstract class BaseMvpActivity extends BaseActivity {
    private Presenter presenter;
    private ViewDataBinding binding;
    private FinishListener finishListener;

    public interface FinishListener {
        void onFinishRequested();
    }

    protected abstract Presenter createPresenter();

    protected abstract int getLayoutId();

    protected abstract LayoutSpec getLayoutSpec();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(getLayoutId(), null, false);
        setContentView(root);
        binding = onCreateBinding(root, getLayoutSpec());
        presenter = createPresenter();
        presenter.attach(this, binding);
        if (binding != null) {
            presenter.start();
        }
    }

    /** The binding of the page's root view for the spec's presenter variable; null when none is generated. */
    protected ViewDataBinding onCreateBinding(View root, LayoutSpec spec) {
        return null;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewDataBinding> T binding() {
        return (T) binding;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onBackPressed() {
        if (finishListener != null) {
            finishListener.onFinishRequested();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.setVisible(false);
            presenter.detach();
        }
        super.onDestroy();
    }
}
