/*
 * Shows a picture-captcha page and passes the typed code and the button press to the presenter
 * bound by the annotation. The root view is inflated once and cached, and later onCreateView calls
 * return that same view. initViews wires the widgets on first inflation: overlay visibility,
 * header title, captcha widget, and a button that Enter also triggers. The presenter supplies the
 * image through showCaptcha and the action through setSendSmsListener, and it reads the code with
 * getCaptcha. Both setters use widgets created in initViews, so they must run after onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.ui.DialogHeightUtils;
import app.ui.TextFieldUtils;

import app.style.StyleResolver;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.PwdCaptchaVerifyPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import views.VerifyCaptchaView;

/**
 * 图形验证码页面
 */
@BindPresenter(PwdCaptchaVerifyPresenter.class)
public class PwdCaptchaVerifyViewFragment extends BaseViewFragment implements VerifyCaptchaView {

    /**
     * Bundle from the latest onCreateView call; the header title is read from it.
     */
    private Bundle mArgsBundle;
    private View containerView;
    private CaptchaWidget mCaptchaInputView;
    private Button mSendMsgBtn;
    private View mTranslucentView;
    private View mRootView;

    @Override
    protected View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        mArgsBundle = savedInstanceState;
        // A view can have only one parent, so a cached root still attached to an old container is
        // detached before it is returned again; adding an attached view would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(
                    R.layout.view_fragment_captcha_verify,
                    container,
                    false);
            // Runs only on first inflation, so reused views keep their widgets and listeners.
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle bundle) {
        if (mRootView == null) {
            return;
        }
        containerView =
                mRootView.findViewById(R.id.qihoo_accounts_captcha_verify);
        if (containerView != null) {
            DialogHeightUtils.setDialogHeight(getAppViewActivity(), this, containerView);
        }
        // A missing key counts as full page. QihooAccountLoginViewFragment.showCaptchaView writes
        // this flag from isFullScreen before opening this page.
        boolean is_full_page = bundle.getBoolean("qihoo_account_is_full_page", true);
        mTranslucentView = mRootView.findViewById(R.id.qihoo_accounts_translucent_view);
        if (is_full_page) {
            mTranslucentView.setVisibility(View.VISIBLE);
        } else {
            mTranslucentView.setVisibility(View.GONE);
        }
        // header
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, bundle);
        pageHeaderView.setTitleWithFlag(mArgsBundle,
                "qihoo_account_sms_captcha_verify_page_title",
                R.string.qihoo_accounts_sms_captcha_verify_login_item,
                false
        );
        pageHeaderView.hideFullTitleStub();
        // captcha
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        // button
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        mSendMsgBtn.setText(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_login_sms_relogin));
        // 绑定输入回车
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                // Enter in the captcha field clicks the button, so it runs whatever listener
                // setSendSmsListener installed.
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);
        // 显示键盘
        TextFieldUtils.showKeyboard(getAppViewActivity(), mCaptchaInputView.getInputField());
        // 控制按钮的状态
        TextFieldUtils.enableWhenAllFilled(mSendMsgBtn, mCaptchaInputView);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
    }

    @Override
    public void showCaptcha(Bitmap bitmap, final ActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        // The callback becomes the widget's refresh listener rather than being called here.
        mCaptchaInputView.setRefreshListener(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void setSendSmsListener(final ActionCallback callback) {
        // Replaces any earlier listener; a null callback leaves the button doing nothing when
        // clicked.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

}
