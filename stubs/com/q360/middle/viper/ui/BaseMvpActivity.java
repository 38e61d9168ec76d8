// Stand-in for the "viper" MVP library's page base (com.q360.middle.viper.ui), which no registry
// serves: shows the page's layout, attaches the presenter to the page's binding and starts it, and
// hides/detaches it when the page is destroyed. The presenter is the binding's variable that
// getLayoutSpec names. Back goes to the finish listener when one is set.
// The page's binding comes from DataBindingUtil (the data binding runtime's stand-in); a layout with
// no binding gets none, and its presenter is not started.
package com.q360.middle.viper.ui;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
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
        binding = DataBindingUtil.inflate(getLayoutInflater(), getLayoutId(), null, false);
        setContentView(binding != null ? binding.getRoot() : getLayoutInflater().inflate(getLayoutId(), null, false));
        presenter = createPresenter();
        presenter.attach(this, binding);
        if (binding != null) {
            binding.setVariable(getLayoutSpec().getVariableId(), presenter);
            presenter.start();
        }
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
