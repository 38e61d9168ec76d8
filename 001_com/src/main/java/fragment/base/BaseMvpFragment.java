/*
 * Base for MVP fragments, giving them a shared lifecycle. onCreateView inflates the subclass
 * layout into container. onActivityCreated then caches the activity, builds the loading dialog,
 * wires an optional back button and creates the disposable set. onDestroyView disposes that set
 * and detaches the presenter. Configuration changes switch between normal and immersive fullscreen
 * by orientation. The orientation listener is enabled on resume only when orientationEnabled is
 * set, and is disabled on pause.
 */
package fragment.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.dialog2.LoadingDialog;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.sweeper.common.BaseFragment;

public abstract class BaseMvpFragment<T extends Presenter> extends BaseFragment implements MvpView<T> {

    protected LoadingDialog loadingDialog;

    protected Activity activity;

    protected ViewGroup container;

    protected T presenter;

    protected io.reactivex.disposables.CompositeDisposable disposables;

    public abstract int getLayoutId();

    protected void initDisposables() {
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Runs from onDestroyView; both null checks skip work when onActivityCreated never ran or no
     * presenter was set.
     */
    protected void releaseResources() {
        if (disposables != null) {
            disposables.dispose();
        }

        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Reads the cached activity field, so it needs onActivityCreated to have run; updateSystemUi
     * checks getActivity() but still calls this.
     */
    protected boolean isPortrait() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Needs container from onCreateView, which is why it is called from onActivityCreated; the
     * back view may be absent from the layout, and a click on it finishes the host activity.
     */
    protected void initTitleBar() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTitle(getString(R.string.waiting));
        View backLayout = container.findViewById(R.id.btn_back);
        if (backLayout != null) {
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        }
    }

    protected void updateSystemUi() {
        if (getActivity() == null) {
            return;
        }
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        int uiOptions = 0;
        // Portrait clears the fullscreen flag and keeps only a stable layout, while landscape sets
        // fullscreen and low profile and hides the status and navigation bars in sticky immersive
        // mode, so a swipe shows them only briefly.
        if (isPortrait()) {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.setAttributes(attrs);
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    private OrientationEventListener orientationListener;

    private boolean orientationEnabled;

    /**
     * BaseMvpActivity asks the fragment first; false lets the activity finish.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself, and
        // the same view is kept in container for later findViewById calls.
        this.container = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: activity must be set before anything calls isPortrait, and initTitleBar
        // uses the view inflated in onCreateView.
        activity = getActivity();
        initTitleBar();
        initDisposables();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // 处理全屏显示
        updateSystemUi();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabling needs both the flag and a listener, while onPause disables any existing
        // listener.
        if (orientationEnabled && orientationListener != null) {
            orientationListener.enable();
        }
    }
}
