/*
 * Hosts the account pages in a bottom sheet. initAllPages pairs page keys with fragment classes.
 * attachContentLayout wraps the content frame in a SwipeBackLayout 520 dp tall, anchored to the
 * bottom, and plays the entry animations; finishWithResult plays the exit animations and returns
 * the result only when they end. onSwitchStarted and onSwitchFinished bracket each page switch,
 * blocking touches on the content frame and the back key until it completes. Swipe callbacks and
 * taps on the content frame hide the soft keyboard, and the exiting and backEnabled flags carry
 * state between these methods.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.sweeper.DensityUtil;

import com.qihoo.socialize.quick.ct.CTLoginFragment;
import com.qihoo.socialize.quick.cu.CULoginFragment;
import com.qihoo.socialize.quick.login.CMLoginFragment;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.v.BindEmailViewFragment;
import com.qihoo360.accounts.ui.v.BindMobileFragment;
import com.qihoo360.accounts.ui.v.BindNewPhoneFragment;
import com.qihoo360.accounts.ui.v.CaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.ChangeBindPhoneFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEnterViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;
import com.qihoo360.accounts.ui.v.CountrySelectFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.EmsEmailViewFragment;
import com.qihoo360.accounts.ui.v.EmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherInputFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdViewFragment;
import com.qihoo360.accounts.ui.v.MultiBindViewFragment;
import com.qihoo360.accounts.ui.v.OverseasLoginViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.PwdCaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.ReValidateViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.SmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.VerifySecWayEmailFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;
import com.qihoo360.accounts.ui.widget.SwipeBackLayout;

import account.ui.BaseAccountActivity;

import app.accounts.util.KeyboardUtils;

/**
 * 添加帐号页
 * 
 */
public class AddAccountActivity extends BaseAccountActivity implements SwipeBackLayout.SwipeBackListener {

    /**
     * Dimmed backdrop behind the sheet, found in attachContentLayout and faded in there, then
     * faded out in finishWithResult, so attachContentLayout must have run before finishWithResult.
     */
    private View translucentView;
    /**
     * Built in attachContentLayout; onViewReady checks it for null because it only exists once
     * that method has run.
     */
    private SwipeBackLayout swipeBackLayout;
    /**
     * Set on the first finishWithResult call so that later calls return at once instead of
     * restarting the exit animations and setting a second result.
     */
    private boolean exiting = false;
    /**
     * False only between onSwitchStarted and onSwitchFinished; while it is false onBackPressed
     * drops the key press.
     */
    private boolean backEnabled = true;

    /**
     * Each string key is paired with the fragment class for that page; the dialog activities put
     * such a key in the qihoo_account_first_page extra when they launch an add-account activity.
     */
    @Override
    protected void initAllPages() {
        registerPage("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        registerPage("qihoo_account_phone_pwd_login_view",
                PhonePasswordLoginViewFragment.class);
        registerPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        registerPage("qihoo_account_ems_login_view", EmsEmailViewFragment.class);
        registerPage("qihoo_account_sms_captcha_verify_view",
                CaptchaVerifyViewFragment.class);
        registerPage("qihoo_account_pwd_captcha_verify_view",
                PwdCaptchaVerifyViewFragment.class);
        registerPage("qihoo_account_sms_verify_view", SmsVerifyViewFragment.class);
        registerPage("qihoo_account_ems_verify_view", EmsVerifyViewFragment.class);
        registerPage("qihoo_account_web_view", WebViewFragment.class);
        registerPage("qihoo_account_select_country", CountrySelectFragment.class);
        registerPage("qihoo_account_find_pwd", FindPwdViewFragment.class);
        registerPage("qihoo_account_find_pwd_input", FindPwdViewInputFragment.class);
        registerPage("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        registerPage("qihoo_account_find_pwd_other_input",
                FindPwdViewOtherInputFragment.class);
        registerPage("qihoo_account_complete_user_info",
                CompleteUserInfoViewFragment.class);
        registerPage("qihoo_account_complete_user_input",
                CompleteUserInfoInputFragment.class);
        registerPage("qihoo_account_complete_user_enter_info",
                CompleteUserInfoEnterViewFragment.class);
        registerPage("qihoo_account_complete_user_email_info",
                CompleteUserInfoEmailViewFragment.class);
        registerPage("qihoo_account_complete_user_email_input",
                CompleteUserInfoEmailInputFragment.class);
        registerPage("qihoo_account_sec_ways", SecWaysFragment.class);
        registerPage("qihoo_account_verify_sec_way_email",
                VerifySecWayEmailFragment.class);
        registerPage("qihoo_account_bind_mobile",
                BindMobileFragment.class);
        registerPage("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        registerPage("qihoo_account_mobile_register", MobileRegisterFragment.class);
        registerPage("qihoo_account_mobile_register_input", MobileRegisterInputFragment.class);
        registerPage("qihoo_account_email_register", EmailRegisterFragment.class);
        registerPage("qihoo_account_email_register_input", EmailRegisterInputFragment.class);
        registerPage("qihoo_account_modify_password_view", ModifyPwdViewFragment.class);
        registerPage("qihoo_account_modify_password_email_view", ModifyPwdEmailViewFragment.class);
        registerPage("qihoo_account_modify_password_enter_view", ModifyPwdEnterViewFragment.class);
        registerPage("qihoo_account_multi_bind_view", MultiBindViewFragment.class);
        registerPage("qihoo_account_change_bind_mobile_view", ChangeBindPhoneFragment.class);
        registerPage("qihoo_account_bind_new_mobile_view", BindNewPhoneFragment.class);
        registerPage("qihoo_account_modify_email_view", ModifyEmailViewFragment.class);
        registerPage("qihoo_account_bind_email_view", BindEmailViewFragment.class);
        registerPage("qihoo_account_find_password_enter_view", FindPwdEnterViewFragment.class);
        registerPage("qihoo_account_overseas_login_view", OverseasLoginViewFragment.class);
        registerPage("qihoo_account_revalidate_view", ReValidateViewFragment.class);
        // The never-taken throw makes catching the checked ClassNotFoundException legal Java; each
        // quick-login fragment has its own try, so an exception caught for one does not skip the
        // registrations after it.
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            registerPage("qihoo_account_umc_cm_login_view", CMLoginFragment.class);
        } catch (ClassNotFoundException e) {
        }
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            registerPage("qihoo_account_umc_ct_login_view", CTLoginFragment.class);
        } catch (ClassNotFoundException e) {
        }
        try {
            if (false) {
                throw (ClassNotFoundException) null;
            }
            registerPage("qihoo_account_umc_cu_login_view", CULoginFragment.class);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Runs the parent's handling first, then restores touch on the content frame and the back key;
     * the cast relies on getContentLayout returning the RcFrameLayout built in
     * createContentLayout.
     */
    @Override
    protected void onSwitchFinished() {
        super.onSwitchFinished();
        ((RcFrameLayout) getContentLayout()).setEnableTouch(true);
        backEnabled = true;
    }

    /**
     * While a page switch runs, touches on the content frame and the back key are ignored until
     * onSwitchFinished reverses both settings.
     */
    @Override
    protected void onSwitchStarted() {
        super.onSwitchStarted();
        ((RcFrameLayout) getContentLayout()).setEnableTouch(false);
        backEnabled = false;
    }

    /**
     * Replaces the content view with add_account_layout, then moves the content frame from
     * getContentLayout into a new SwipeBackLayout, and places that inside the layout's content
     * container.
     */
    @Override
    protected void attachContentLayout() {
        setContentView(R.layout.add_account_layout);

        translucentView = findViewById(R.id.qihoo_accounts_translucent_view);
        ViewGroup layout = (ViewGroup) findViewById(R.id.qihoo_accounts_linear_layout_content);
        // A tap on the content frame itself goes to onSwipeBackFinished, which only hides the soft
        // keyboard.
        if (getContentLayout() != null) {
            getContentLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSwipeBackFinished();
                }
            });
        }
        // The content frame fills the SwipeBackLayout; the sheet's size is set by the parameters
        // used when the SwipeBackLayout is added below.
        FrameLayout.LayoutParams swipeLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        swipeBackLayout.addView(getContentLayout(), swipeLayoutLp);

        // The height is a fixed 520 dp, converted to pixels for this screen by DensityUtil, with
        // the full parent width; ALIGN_PARENT_BOTTOM keeps the sheet against the bottom edge of
        // its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,520f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(swipeBackLayout, layoutParams);
        // The sheet's enter animation and the backdrop's fade-in start together, so the dimming
        // and the sliding sheet appear at the same time.
        Animation enterAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        getContentLayout().startAnimation(enterAnimation);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        translucentView.startAnimation(fadeInAnimation);
    }

    /**
     * Returns an RcFrameLayout, the type that onSwitchStarted and onSwitchFinished cast
     * getContentLayout to; the corner size is converted from 0 dp and passed for the first two
     * corner arguments, with 0 for the last two.
     */
    @Override
    protected FrameLayout createContentLayout() {
        RcFrameLayout layout = new RcFrameLayout(this);
        int cornorSize = DensityUtil.dip2px(this,0f);
        layout.setCorner(cornorSize, cornorSize, 0, 0);
        return layout;
    }

    /**
     * The protocol toast is cancelled on every back press, even while backEnabled is false and the
     * press itself is dropped.
     */
    @Override
    public void onBackPressed() {
        ProtocolView.cancelToast();
        if (backEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * After super.onCreate, a true qihoo_account_is_hide_status_bar extra makes the window full
     * screen. Otherwise translucent status is cleared and the window is set to draw the system bar
     * backgrounds, which setStatusBarColor needs before it can tint the status bar with the alpha
     * black colour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.extrasBundle!=null && this.extrasBundle.getBoolean("qihoo_account_is_hide_status_bar", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.qihoo_accounts_alpha_black_bg));
        }
    }

    /**
     * prepare is only called when attachContentLayout has already created swipeBackLayout.
     */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        if (swipeBackLayout != null) {
            swipeBackLayout.prepare();
        }
    }

    /**
     * The result is held back until the exit animation ends, and exiting makes only the first call
     * count. setFillAfter keeps the views on their final animated frame, so the sheet does not
     * jump back into place before finish runs. overridePendingTransition(0, 0) then suppresses the
     * window transition, because the views have already animated out.
     */
    @Override
    public void finishWithResult(final int resultCode, final Intent data) {
        if (exiting) {
            return;
        }
        exiting = true;
        Animation exitAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        exitAnimation.setFillAfter(true);
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setFillAfter(true);
        getContentLayout().startAnimation(exitAnimation);
        translucentView.startAnimation(fadeOutAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setResult(resultCode, data);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * The keyboard is hidden when a swipe completes and also when the content frame is tapped.
     */
    @Override
    public void onSwipeBackFinished() {
        KeyboardUtils.hideSoftInput(this);
    }

    /**
     * The keyboard is hidden on every scroll callback, so it goes away as soon as a swipe starts
     * to move.
     */
    @Override
    public void onSwipeBackScrolled(float x, float y) {
        KeyboardUtils.hideSoftInput(this);

    }
}
