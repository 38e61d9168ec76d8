/*
 * Base presenter holding the activity, the view and a jump manager that screens call to navigate;
 * the lifecycle hooks are empty defaults for subclasses to override, and every showView or
 * toWebView call does nothing until setJumpManager has supplied a non-null IJump.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IJump;

public abstract class AbsBasePresenter<VIEW> {

    protected AppViewActivity mActivity;
    protected VIEW mView;
    protected IJump mJump;

    public void setActivity(AppViewActivity activity) {
        mActivity = activity;
    }

    public void setView(VIEW view) {
        mView = view;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStop() {

    }

    /**
     * Drops the view and activity so the presenter no longer refers to them after destruction;
     * mJump is kept.
     */
    public void onDestroy() {
        this.mView = null;
        this.mActivity = null;

    }

    public void onResume() {

    }

    public boolean onBackPress() {
        return false;
    }

    public void setJumpManager(IJump jump) {
        mJump = jump;
    }

    public IJump getJumpManager() {
        return mJump;
    }

    public void showView(String fragmentType, Bundle bun, boolean clearTop) {
        if (mJump != null) {
            mJump.jump(fragmentType, bun, clearTop);
        }
    }

    public void showView(String fragmentType, Bundle bun, int requestCode) {
        if (mJump != null) {
            mJump.jump(fragmentType, bun, requestCode);
        }
    }

    /**
     * Same as the three-argument form with clearTop false.
     */
    public void showView(String fragmentType, Bundle bun) {
        showView(fragmentType, bun, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void toWebView(Bundle bun, int requestCode) {
        if (mJump != null) {
            mJump.jump("qihoo_account_web_view", bun, requestCode);
        }
    }
}
