/*
 * Shows a web page inside an account screen, with a title bar and a back button, and serves as the
 * page view that the bound WebViewPresenter drives. onCreateView sets the window's soft keyboard
 * mode, inflates or reuses the root view, and then builds the title bar from the saved bundle. The
 * WebPageView callbacks below update that title bar's text and progress indicator as pages load.
 * The title bar exists only after onCreateView has run, since only initView assigns it.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.WebViewPresenter;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.WebPageView;

@BindPresenter(WebViewPresenter.class)
public class WebViewFragment extends BaseViewFragment implements WebPageView {
    private View mRootView;
    private TitleBar mTitleBar;
    private String mTitle;

    private void initView(Bundle savedInstanceState) {
        mRootView.findViewById(R.id.qihoo_accounts_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.setTitle(mTitle);
        mTitleBar.showProgress();
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize the window for the keyboard while the page is shown; a failure to reach the
        // window is ignored so that view creation continues.
        try {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
        }
        // The root view is kept across calls. A reused one is detached from its old parent first,
        // because Android will not add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_webview, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // The title is read from the bundle's "title" key, and initView then shows it with the
        // progress indicator already running.
        mTitle = savedInstanceState.getString("title");
        initView(savedInstanceState);
        return mRootView;
    }

    @Override
    public WebView getWebView() {
        return (WebView) mRootView.findViewById(R.id.web_view);
    }

    @Override
    public void onUpdateTitle(String pageTitle) {
        mTitleBar.setTitle(pageTitle);
    }

    @Override
    public void backView() {
        mActivity.onBackPressed();
    }

    @Override
    public void onPageStarted() {
        mTitleBar.showProgress();
    }

    @Override
    public void onPageFinished() {
        mTitleBar.hideProgress();
    }

    @Override
    public void onPageDestroyed() {
        // Switches the keyboard back to pan mode once the page is torn down, undoing the resize
        // set in onCreateView.
        try {
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } catch (Exception e) {
        }
    }
}
