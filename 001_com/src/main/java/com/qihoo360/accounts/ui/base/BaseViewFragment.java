/*
 * Base for pages hosted by BaseActivity. The activity creates each instance reflectively, sets its
 * activity, PageJump, key and index, and calls onCreateView whenever the page is opened or
 * revealed again on back. The navigation helpers forward to the shared PageJump and do nothing
 * when it is unset.
 */
package com.qihoo360.accounts.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 界面Fragment的基类
 */
public abstract class BaseViewFragment {
    protected BaseActivity mActivity;

    // 界面标签
    String mKey;
    /**
     * Stack depth at opening, combined with mKey to form the page's map key.
     */
    int mIndex;

    protected PageJump mJump;
    private boolean isFirstPage = false;
    private boolean onBackPressState = true;

    private boolean isFullScreen = true;//界面是否填充全屏

    public void setJump(PageJump jump) {
        this.mJump = jump;
    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    // 获取界面的唯一标识符
    String generateCurrentKey() {
        // Example: qihoo_account_login_view opened on an empty stack yields
        // qihoo_account_login_view:0, the string BaseActivity uses for its stack and maps.
        return mKey + ":" + mIndex;
    }

    public BaseActivity getAppViewActivity() {
        return mActivity;
    }

    public void showView(String key, Bundle args, boolean isClearOldPages) {
        if(mJump != null) {
            mJump.openPageOption(key, args ,isClearOldPages);
        }
    }

    public void toWebView(Bundle args, int resultCode) {
        if (mJump != null) {
            // Opens the page registered as qihoo_account_web_view and records the given code as
            // the request code returned when that page closes.
            mJump.openPageForResult("qihoo_account_web_view", args, resultCode);
        }
    }

    public void showView(String key, Bundle args) {
        showView(key, args, false);
    }

    public void showView(String key, Bundle args, int resultCode) {
        if(mJump != null) {
            mJump.openPageForResult(key, args, resultCode);
        }
    }

    /**
     * 因为底层是用栈来控制的，逻辑制控页面流转实现的回退
     */
    public void backView() {
        // Calls the activity directly, so it works even without a PageJump; it closes the top page
        // with result 0.
        mActivity.goBack();
    }

    public String getKey() {
        return mKey;
    }

    //创建界面的视图
    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    //返回键回调，子类可重写
    public void onBackPressed() {
    }

    public int[] getProtocolCheckboxPos() {
        // Returns a two-element array of zeros unless overridden.
        return new int[2];
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setFirstPage(boolean value) {
        isFirstPage = value;
    }

    public boolean isNotShowBack() {
        // True exactly when the page was opened on an empty stack.
        return isFirstPage;
    }

    public boolean getBackPressState() {
        // When false, BaseActivity.onBackPressed still calls onBackPressed here but does not close
        // the page.
        return onBackPressState;
    }

    public void setBackPressState(boolean onBackPressState) {
        this.onBackPressState = onBackPressState;
    }
}
