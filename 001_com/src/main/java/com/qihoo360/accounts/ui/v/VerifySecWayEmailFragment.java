/*
 * Shows the email verification step of the secondary-way check: the layout is inflated once, the
 * title bar and code input are built, and later onCreateView calls reuse the detached root. The
 * presenter fills in the target email and tip text, installs the send-code and next actions, and
 * reads the typed code through getSmsCode. Enter in the code field triggers the next button, so
 * both paths run the same callback.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.ui.TextFieldUtils;
import app.style.StyleResolver;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.VerifySecWayEmailPresenter;
import com.qihoo360.accounts.ui.widget.SecondaryPopupItem;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.VerifyEmailView;

@BindPresenter(VerifySecWayEmailPresenter.class)
public class VerifySecWayEmailFragment extends BaseViewFragment implements VerifyEmailView {

    private View mRootView;
    private TextView mTipsTV;
    private TextView mEmailTV;
    private Button mNextBtn;
    /**
     * Despite the name, this is the email-code input, with its own send control and countdown.
     */
    private SecondaryPopupItem mEmailCodeInputView;

    private void initViews(Bundle bundle) {
        new TitleBar(this, mRootView, bundle)
        .setTitle(R.string.qihoo_accounts_sec_way_verify_title);

        mTipsTV = (TextView) mRootView.findViewById(R.id.verify_tips);
        mEmailTV = (TextView) mRootView.findViewById(R.id.selected_sec_way_email);

        mEmailCodeInputView = new SecondaryPopupItem(this, mRootView, null);
        mEmailCodeInputView.setHint(StyleResolver.getText(mActivity, R.string.qihoo_accounts_email_input_hint));

        mNextBtn = (Button) mRootView.findViewById(R.id.next_btn);

        // Enter clicks the next button, so it only acts once setNextActoin has installed a
        // listener.
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                mNextBtn.performClick();
            }
        }, mEmailCodeInputView);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_verify_sec_way_email, container, false);
            initViews(savedInstanceState);
        } else {
            // A reused root is removed from its old parent so it can be added again.
            ViewParent oldParent = mRootView.getParent();
            if (oldParent != null) {
                ((ViewGroup)oldParent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public String getSmsCode() {
        // Returns the typed email code; the method name comes from the view interface.
        return this.mEmailCodeInputView.getText();
    }

    @Override
    public void setNextActoin(final ActionCallback callback) {
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setSendSmsListener(final ActionCallback callback) {
        // The send-code action is delegated to the input item, whose countdown is started later by
        // showSendSmsCountDown120s.
        this.mEmailCodeInputView.setSendListener(callback);
    }

    @Override
    public void setVerifyEmail(String email) {
        this.mEmailTV.setText(email);
    }

    @Override
    public void setVerifyEmailTips(String tip) {
        mTipsTV.setText(tip);
    }

    @Override
    public void showSendSmsCountDown120s() {
        this.mEmailCodeInputView.startCountDown();
    }
}
