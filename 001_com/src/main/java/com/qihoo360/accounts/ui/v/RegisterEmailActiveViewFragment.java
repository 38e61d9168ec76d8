/*
 * Shows an email address with an activate button; the presenter supplies the address through
 * setEmail and the action through setActiveAction. The root view is inflated once and cached, and
 * initViews binds the activity's enter key to a click on the same button, so keyboard and tap
 * reach one callback. Both setters touch views found in initViews, so they need onCreateView to
 * have run first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import app.ui.TextFieldUtils;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.RegisterEmailActivePresenter;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.ActiveEmailView;

@BindPresenter(RegisterEmailActivePresenter.class)
public class RegisterEmailActiveViewFragment extends BaseViewFragment implements ActiveEmailView {

    private View mRootView;
    /**
     * Found once in initViews and reused; null before the first onCreateView.
     */
    private TextView mEmailTV;
    private Button mActiveBtn;

    private void initViews(Bundle savedInstanceState) {
        TitleBar bar = new TitleBar(this, mRootView, savedInstanceState);
        bar.setTitle(R.string.qihoo_accounts_dialog_error_active_title);

        mEmailTV = (TextView) mRootView.findViewById(R.id.register_email_addr);
        mActiveBtn = (Button) mRootView.findViewById(R.id.register_email_submit);
        
        // 注册回车事件
        TextFieldUtils.bindEnterKey(mActivity, new TextFieldUtils.EnterAction() {
            @Override
            public void execute() {
                // Goes through the button so the enter key runs whatever callback setActiveAction
                // last set; with none set the click does nothing.
                mActiveBtn.performClick();
            }
        });
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating once keeps the enter-key binding from being registered again on later calls.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_register_email_active, container, false);
            initViews(savedInstanceState);
        } else {
            // A view can have only one parent, so it is detached before being returned again.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void setActiveAction(final ActionCallback callback) {
        // Each call replaces the previous action; a null callback leaves the button inert instead
        // of throwing.
        mActiveBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setEmail(String email) {
        // Throws if called before initViews has found mEmailTV.
        mEmailTV.setText(email);
    }

}
