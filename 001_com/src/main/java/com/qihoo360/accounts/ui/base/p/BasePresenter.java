/*
 * Base for page presenters: a host supplies a BaseActivity, a typed view and a PageJump controller
 * through the setters, then drives the lifecycle hooks, which are empty here so subclasses
 * override only what they need. Every navigation helper forwards to the controller and silently
 * does nothing while it is unset, so setController must run before navigation is expected to work.
 * onDestroy drops the view and activity references, so no hook may use them afterwards.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.BaseActivity;
import com.qihoo360.accounts.ui.base.PageJump;

public abstract class BasePresenter<VIEW> {

    protected BaseActivity activity;
    protected VIEW view;
    protected PageJump controller;

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    /** The page's view is shown: listeners are set here. */
    public void onStart() {
    }

    public void onResume() {
    }

    /**
     * Returning false tells the caller the back press was not consumed; a subclass returns true
     * once it has handled the press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onDestroy() {
        this.view = null;
        this.activity = null;
    }

    public void setController(PageJump controller) {
        this.controller = controller;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setView(VIEW view) {
        this.view = view;
    }

    /**
     * Opens the page registered under the web view key; its result comes back through
     * onActivityResult with the same requestCode.
     */
    public void openWebView(Bundle bundle, int requestCode) {
        if (null != controller) {
            controller.openPageForResult("qihoo_account_web_view", bundle, requestCode);
        }
    }

    /**
     * 页面跳转 (不带动画)
     *
     * @param pageName 页面key值
     * @param args     页面参数
     */
    public void navigateTo(String pageName, Bundle args) {
        navigateWithAnimation(pageName, args, false);
    }

    /**
     * 页面跳转
     *
     * @param pageName 页面key值
     * @param args     页面参数
     * @param anim     是否需要动画
     */
    public void navigateWithAnimation(String pageName, Bundle args, boolean anim) {
        if (null != controller) {
            controller.openPageOption(pageName, args, anim);
        }
    }

    /**
     * 带返回值的ActivityForResult
     *
     * @param pageName    页面key值
     * @param args        页面参数
     * @param requestCode 请求码
     */
    public void navigateForResult(String pageName, Bundle args, int requestCode) {
        if (null != controller) {
            controller.openPageForResult(pageName, args, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
