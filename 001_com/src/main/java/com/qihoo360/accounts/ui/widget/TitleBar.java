/*
 * Wires the common top bar of an account page: title text, back and close buttons, a loading
 * indicator and a help link on the right. The constructor finds each view under the root view,
 * attaches click handlers, and decides from the fragment and the view bundle which of back, close
 * and help are visible. The progress methods and the bundle's help setting share mIsShowHelp, so
 * hideProgress brings the help link back only if the bundle allowed it. The close handler and any
 * custom back handler share one timestamp in isFastClick, so a tap on either blocks both for one
 * second.
 */
package com.qihoo360.accounts.ui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import app.accounts.util.KeyboardUtils;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;

public class TitleBar {

    private TextView mTitleView;
    private View mBackView;
    private View mRightView;
    private View mLoading;
    private BaseViewFragment mViewFragment;
    private View mRightTextView;
    private View mCloseView;
    private View mRootView;
    private RelativeLayout mTitleBarLayout;

    /**
     * Set first by isHideTitleBarCloseImg; in the else branch of the constructor it is then
     * overwritten according to whether the back button is shown.
     */
    private boolean mIsHideCloseImg;

    private String mProblem_url;

    /**
     * Defaults to true, so help shows when the bundle or its key is missing.
     */
    private boolean mIsShowHelp = true;

    public TitleBar(BaseViewFragment viewFragment, View rootView, Bundle mViewData) {
        mRootView = rootView;
        mViewFragment = viewFragment;

        mTitleBarLayout = (RelativeLayout) mRootView.findViewById(R.id.qihoo_accounts_top_title_layout);
        mTitleView = (TextView) mRootView.findViewById(R.id.qihoo_accounts_top_title);
        mBackView = mRootView.findViewById(R.id.qihoo_accounts_top_back);
        mRightView = mRootView.findViewById(R.id.qihoo_accounts_top_right);
        mRightView.setOnClickListener(mRightClickListener);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewFragment.backView();
            }
        });
        mLoading = mRootView.findViewById(R.id.qihoo_accounts_top_loading);
        mRightTextView = mRootView.findViewById(R.id.qihoo_accounts_top_right_text);
        mCloseView = mRootView.findViewById(R.id.qihoo_accounts_top_close);
        mCloseView.setOnClickListener(mCloseClickListener);
        // When the fragment hides back and the bundle asks to hide close, both buttons are hidden
        // and the help setup below is skipped, which leaves mProblem_url null and mIsShowHelp
        // true.
        if (viewFragment.isNotShowBack() && isHideTitleBarCloseImg(mViewData)){
            mCloseView.setVisibility(View.GONE);
            mBackView.setVisibility(View.GONE);

        }else {
            // A fragment that hides back leaves the close button as laid out; any other fragment
            // shows back and hides close and detaches its listener.
            if (viewFragment.isNotShowBack()) {
                mBackView.setVisibility(View.GONE);
                mIsHideCloseImg = false;
            } else {
                mBackView.setVisibility(View.VISIBLE);
                mIsHideCloseImg = true;
            }
            if (mIsHideCloseImg) {
                mCloseView.setVisibility(View.GONE);
                mCloseView.setOnClickListener(null);
            }
            if (mViewData != null){
                mProblem_url = mViewData.getString("qihoo_account_help_url");
                // Defaults to true when the key is absent.
                boolean isShowHelp = mViewData.getBoolean("qihoo_account_show_help", true);
                mIsShowHelp = isShowHelp;
                if (!isShowHelp){
                    showRightTextView(false);
                }
            }
        }
    }

    /**
     * Returns true only for a non-null bundle with both the full-page and hide-close flags set, on
     * any page other than the bind-mobile page; it also stores the result in mIsHideCloseImg.
     */
    private boolean isHideTitleBarCloseImg(Bundle viewData) {
        if (viewData == null){
            mIsHideCloseImg = false;
            return false ;
        }
        boolean isBindMobile = !mViewFragment.getKey().equals("qihoo_account_bind_mobile");
        
        //使用全屏页面并且设置了不显示关闭按钮，绑定手机页面不随该参数控制
        if (viewData.getBoolean("qihoo_account_is_full_page")
                && viewData.getBoolean("qihoo_account_is_hide_close_img")
                && isBindMobile){
            mIsHideCloseImg = true;
        } else {
            mIsHideCloseImg = false;
        }
        
        return mIsHideCloseImg;
    }

    /**
     * Help is hidden while loading, and hideProgress restores it only when mIsShowHelp allows.
     */
    public void showProgress() {
        mLoading.setVisibility(View.VISIBLE);
        showRightTextView(false);
    }

    public void hideProgress() {
        mLoading.setVisibility(View.GONE);
        showRightTextView(mIsShowHelp);
    }

    /**
     * Opens the web view page with the bundle's help URL, or with a built-in help address when
     * none is set; both use the same string resource as the page title.
     */
    private final View.OnClickListener mRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = null;
            if (!TextUtils.isEmpty(mProblem_url)){
                bundle = WebViewPageHelper.generateBundle(
                        ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_multi_bind_web_title), mProblem_url);
            }else {
                bundle = WebViewPageHelper.generateBundle(
                        ResourceReadUtils.getString(mViewFragment.getAppViewActivity(), R.string.qihoo_accounts_multi_bind_web_title),
                        "https://accounts.example/findpwdwap/customerhelper?client=app");
            }
            mViewFragment.showView("qihoo_account_web_view", bundle);
        }
    };

    /**
     * Ignores repeat taps within one second, hides the soft keyboard, then cancels the hosting
     * activity.
     */
    private final View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            if (mRootView != null) {
                KeyboardUtils.hideSoftInput(mViewFragment.getAppViewActivity(), mRootView);
            }
            mViewFragment.getAppViewActivity().cancelActivity();
        }
    };

    /**
     * 显示或隐藏帮助按钮，网页页面始终隐藏
     *
     * @param isShow 是否显示帮助按钮
     */
    private void showRightTextView(boolean isShow) {
        // The web view page never shows help, so the help page cannot open another copy of itself;
        // hiding also detaches the listener so taps on the hidden area do nothing.
        if (isShow && !mViewFragment.getKey().equals("qihoo_account_web_view")) {
            mRightTextView.setVisibility(View.VISIBLE);
            mRightView.setOnClickListener(mRightClickListener);
        } else {
            mRightTextView.setVisibility(View.GONE);
            mRightView.setOnClickListener(null);
        }
    }

    /** Full-page layouts show their own header, so the title bar row is hidden. */
    public void hideTitleBar() {
        if (mTitleBarLayout != null) {
            mTitleBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title clears the text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        } else {
            mTitleView.setText("");
        }
    }

    /**
     * Non-positive ids clear the title instead of attempting a resource lookup.
     */
    public void setTitle(int titleId) {
        if (titleId > 0) {
            ResourceReadUtils.setText(mTitleView, titleId);
        } else {
            mTitleView.setText("");
        }
    }

    public void hideBackButton() {
        mBackView.setVisibility(View.GONE);
    }

    public String getCurrentShowTitle() {
        return mTitleView.getText().toString();
    }

    public void setTitleBold() {
        mTitleView.getPaint().setFakeBoldText(true);
    }

    /**
     * Starts at 0, so the first click always passes.
     */
    private long mOldClickTime = 0L;

    /**
     * 判断是否为1秒内的重复点击
     *
     * @return 是快速点击时返回true
     */
    private boolean isFastClick() {
        // Example: clicks at 5000 ms and 5800 ms are 800 ms apart, which is not over 1000, so the
        // second click is rejected. A rejected click does not move mOldClickTime, so the next
        // click to pass is one at 6001 ms or later.
        long newClickTime = System.currentTimeMillis();
        if (newClickTime - mOldClickTime > 1000) {
            mOldClickTime = newClickTime;
            return false;
        }
        return true;
    }

    /**
     * Replaces the constructor's back handler, which called backView, with a debounced wrapper; a
     * null listener leaves a back button that does nothing when tapped.
     */
    public void setBackClickListener(final View.OnClickListener listener) {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

}
