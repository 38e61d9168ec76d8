/*
 * Image-captcha step shown before a code is sent: the user types the captcha, the send button runs
 * the given callback and logs a stat event, and showVerifyView then opens the next screen picked
 * by the verify mode in the bundle. The root view is inflated once and reused, with initViews
 * running only on that first inflation. The page can be full page or dialog-style; in dialog style
 * the translucent backdrop is hidden, and tapping it while visible goes back.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import app.style.StyleResolver;
import app.ui.DialogHeightUtils;
import app.ui.TextFieldUtils;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.CaptchaVerifyPresenter;
import com.qihoo360.accounts.ui.widget.CaptchaWidget;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import views.VerifyCaptchaView;

@BindPresenter(CaptchaVerifyPresenter.class)
public class CaptchaVerifyViewFragment extends BaseViewFragment implements VerifyCaptchaView {

    private View mRootView;
    private CaptchaWidget mCaptchaInputView;
    private Button mSendMsgBtn;
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        // Widgets are built only on first inflation; later calls just detach and return the cached
        // tree.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_captcha_verify, container, false);
            initViews(args);
        } else {
            final ViewParent parent = mRootView.getParent();
            if (parent != null) {
                final ViewGroup parentGroup = (ViewGroup) mRootView.getParent();
                parentGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle args) {
        if (mRootView == null) {
            return;
        }
        final View verifyView = mRootView
                .findViewById(R.id.qihoo_accounts_captcha_verify);
        // The dialog height is set only when the layout contains the verify container.
        if (verifyView != null) {
            DialogHeightUtils.setDialogHeight(getAppViewActivity(), this, verifyView);
        }

        // A missing key gives true, so the page is full page by default.
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", true);
        View translucentView = mRootView.findViewById(R.id.qihoo_accounts_translucent_view);
        // The click listener below is still attached even when the backdrop is hidden.
        if (!isFullPage) {
            translucentView.setVisibility(View.GONE);
        }

        translucentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backView();
            }
        });

        final PageHeaderView header = new PageHeaderView(this, mRootView, args);
        header.setTitleWithFlag(mArgsBundle, "qihoo_account_sms_captcha_verify_page_title", R.string.qihoo_accounts_sms_captcha_verify_login_item, false);
        header.hideFullTitleStub();
        header.setTitleBold();
        mCaptchaInputView = new CaptchaWidget(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        mSendMsgBtn.setText(StyleResolver.getText(getAppViewActivity(), R.string.qihoo_accounts_login_sms_relogin));
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {

            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mCaptchaInputView);
        // Opens the keyboard on the captcha field so the user can type at once.
        TextFieldUtils.showKeyboard(getAppViewActivity(), mCaptchaInputView.getInputField());
        // The send button stays disabled until the captcha field has text.
        TextFieldUtils.enableWhenAllFilled(mSendMsgBtn, mCaptchaInputView);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // When the caller marks the source as a verify screen, this view goes back instead of
        // opening another one.
        if (bundle.getBoolean("key.source.verify", false)) {
            backView();
            return;
        }
        // The next view is marked as covering, and its full-page flag copies this fragment's
        // isFullScreen so both screens share one presentation.
        bundle.putBoolean("qihoo_account_be_cover", true);
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        // A missing mode falls back to LOGINSMS; a string that is no constant name makes valueOf
        // throw IllegalArgumentException.
        final CaptchaVerifyPresenter.VerifyMode mode = CaptchaVerifyPresenter.VerifyMode.valueOf(bundle.getString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.LOGINSMS.name()));
        switch (mode) {
        case REGISTERSMS:
            showView("qihoo_account_mobile_register", bundle);
            break;
        case FINDPASSMS:
            showView("qihoo_account_find_pwd", bundle);
            break;
        case LOGINSMS:
            showView("qihoo_account_sms_verify_view", bundle);
            break;
        case COMPLETESMS:
            showView("qihoo_account_complete_user_info", bundle);
            break;
        case COMPLETEEMAIL:
            showView("qihoo_account_complete_user_email_info", bundle);
            break;
        case REGISTEREMAIL:
            showView("qihoo_account_email_register", bundle);
            break;
        case FINDPASEMAIL:
            showView("qihoo_account_find_pwd_other", bundle);
            break;
        case LOGINEMS:
            showView("qihoo_account_ems_verify_view", bundle);
            break;
        // LOGINEMAIL opens no view, though the bundle has already been changed above.
        case LOGINEMAIL:
            break;
        // Any other mode opens the SMS verify view, the same as LOGINSMS.
        default:
            showView("qihoo_account_sms_verify_view", bundle);
            break;
        }
    }

    @Override
    public void showCaptcha(Bitmap bitmap, ActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setRefreshListener(callback);
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getText();
    }

    @Override
    public void setSendSmsListener(final ActionCallback callback) {
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
                // The stat event is logged after the callback and also when the callback is null.
                QHStatManager.getInstance().onEvent("picCaptcha_submit_button");
            }
        });
    }

    /**
     * Resolved through StyleResolver on each call, so it follows the current activity's style.
     */
    public int getRegisterAccountColor() {
        return StyleResolver.resolveColor(getAppViewActivity(),
                R.color.qihoo_accounts_has_registed_color);
    }
}
