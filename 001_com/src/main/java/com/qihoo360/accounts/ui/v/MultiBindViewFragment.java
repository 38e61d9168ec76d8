/*
 * Presents a prompt asking the user to add a missing phone or email binding, driven by
 * MultiBindPresenter. The presenter pushes text through showPrompt, reads the protocol checkbox
 * through isProtocolChecked and installs the continue action through onContinueButtonClick. A help
 * button opens a web view page. Widgets are looked up only when the root is first inflated, and
 * later creations reuse them.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.style.StyleResolver;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.MultiBindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.widget.PageHeaderView;

import views.MultiBindView;

/**
 * 补绑 丢失的邮箱 手机 视图。
 */
@BindPresenter(MultiBindPresenter.class)
public class MultiBindViewFragment extends BaseViewFragment implements MultiBindView {
    private View mRootView;
    private TextView mPromptContentView;
    private CheckBox mCheckView;
    private Button mContinueBtn;
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle arriving as savedInstanceState serves as this view's argument bundle, and
        // initViews reads the page title settings from it. It is stored before inflation so
        // initViews can use it.
        mArgsBundle = savedInstanceState;
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_multi_bind, container, false);
            // Runs only on first inflation. On reuse, the earlier widget references and listeners
            // stay bound to the cached root.
            initViews();
        } else {
            ViewParent parent = mRootView.getParent();
            if (null != parent) {
                ViewGroup parentViewGroup = (ViewGroup) parent;
                parentViewGroup.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews() {
        PageHeaderView pageHeaderView = new PageHeaderView(this, mRootView, mArgsBundle);
        pageHeaderView.setTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);

        mPromptContentView = (TextView) mRootView.findViewById(R.id.prompt_content_view);
        mCheckView = (CheckBox) mRootView.findViewById(R.id.protocol_checkbox);
        mContinueBtn = (Button) mRootView.findViewById(R.id.continue_btn);

        mRootView.findViewById(R.id.question_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a web-view bundle from a localized title and a fixed help page address,
                // then opens it as the web view.
                String webTitle = StyleResolver.getText(mActivity, R.string.qihoo_accounts_multi_bind_web_title);
                Bundle bundle = WebViewPageHelper.generateBundle(webTitle, "https://accounts.example/findpwdwap/customerhelper?client=app");
                showView("qihoo_account_web_view", bundle);
            }
        });
    }

    @Override
    public void showPrompt(String prompt) {
        mPromptContentView.setText(prompt);
    }

    @Override
    public boolean isProtocolChecked() {
        return mCheckView.isChecked();
    }

    @Override
    public void onContinueButtonClick(final ActionCallback action) {
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null action leaves the continue button doing nothing on click.
                if (null != action) {
                    action.call();
                }
            }
        });
    }
}
