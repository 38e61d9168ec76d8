/*
 * Shows the passive login page in a centred dialog window. Any page that page opens goes to a
 * separate activity chosen by AddAccountActivityChooser rather than replacing the fragment here.
 * openPageOption builds that Intent and starts it with request code 100; onActivityResult passes
 * back any result that is not a cancel and closes the dialog. onCreate sets the window width to a
 * share of the screen width based on orientation.
 */
package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ui.AddAccountActivityChooser;

import com.qihoo360.accounts.ui.base.PageJump;
import com.qihoo360.accounts.ui.v.QihooAccountsPassiveLoginViewFragment;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;

import account.ui.BaseAccountActivity;

import app.sweeper.DensityUtil;

/**
 * 弹窗样式的被动登录页
 * 
 */
public class DialogAddAccountActivity extends BaseAccountActivity implements PageJump{

    /**
     * Ties the launches in openPageOption to the check in onActivityResult.
     */
    private final int requestCode = 100;

    /**
     * The extras are merged in order: data first, then this activity's own extras, which replace
     * any keys they share with data, and finally the requested page key. Any exception while
     * copying this activity's extras is swallowed, and the launch goes ahead with what was already
     * added.
     */
    @Override
    public void openPageOption(String key, Bundle data, boolean finishSelf) {
        Class clz = AddAccountActivityChooser.getSsoActivityClass(data.getBoolean("qihoo_account_is_full_page"));
        Intent it = new Intent(this, clz);
        it.putExtras(data);
        try {
            it.putExtras(getIntent().getExtras());
        } catch (Exception e) {
        }
        it.putExtra("qihoo_account_first_page", key);
        startActivityForResult(it, requestCode);
    }

    /**
     * Routes to openPageOption, so the result comes back under this class's fixed code 100.
     */
    @Override
    public void openPageForResult(String key, Bundle data, int requestCode) {
        openPageOption(key, data, false);
    }

    /**
     * Returning this activity makes page jumps go through openPageOption and start a new activity.
     */
    @Override
    protected PageJump createPageJump() {
        return DialogAddAccountActivity.this;
    }

    /**
     * Every finish drops the window transition animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected FrameLayout createContentLayout() {
        RcFrameLayout layout = new RcFrameLayout(this);
        int cornorSize = DensityUtil.dip2px(this,10.0f);
        layout.setCorner(cornorSize, cornorSize, cornorSize, cornorSize);
        return layout;
    }

    /**
     * A RESULT_CANCELED reply keeps the dialog open, so backing out of the launched activity
     * returns the user to the passive login page; any other result for code 100 is forwarded and
     * closes the dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.requestCode && resultCode != Activity.RESULT_CANCELED) {
            setResult(resultCode, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The width comes from the display metrics. For example, a 1080 px wide screen in portrait
     * gives 972 px, and a 2340 px wide screen in landscape gives 1170 px. The height wraps the
     * content, and a touch outside the window finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        final WindowManager wm = getWindowManager();
        final Display display = wm.getDefaultDisplay();

        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (dm.widthPixels * 0.9f);
        } else {
            lp.width = (int) (dm.widthPixels * 0.5f);
        }

        final Window win = getWindow();
        win.setAttributes(lp);
        win.setGravity(Gravity.CENTER);
        setFinishOnTouchOutside(true);
    }

    @Override
    protected void initAllPages() {
        registerPage("qihoo_account_passive_login_view", QihooAccountsPassiveLoginViewFragment.class);
    }

    /**
     * Fades the window out and plays no animation for the screen that is shown next.
     */
    @Override
    protected void onExit() {
        overridePendingTransition(0, android.R.anim.fade_out);
    }


}
