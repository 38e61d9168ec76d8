/*
 * Shows the entry page for completing account info, offering a phone button, an email button and a
 * jump link. The bound presenter wires each button through the CompleteInfoView setters and
 * decides the jump link's visibility. All of these rely on initViews having stored the views
 * during the first onCreateView. In full-page mode the header also gets a subtitle with
 * explanatory text from resources.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.style.StyleResolver;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.ActionCallback;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoEnterPresenter;
import com.qihoo360.accounts.ui.widget.PageHeaderView;
import com.qihoo360.accounts.ui.widget.TitleBar;

import views.CompleteInfoView;

@BindPresenter(CompleteUserInfoEnterPresenter.class)
public class CompleteUserInfoEnterViewFragment extends BaseViewFragment implements CompleteInfoView {
    private TitleBar mTitleBar;
    private View mcompletePhoneBtn;
    private View mcompleteEmailBtn;
    private View mJumpView;
    private View mRootView;
    private Bundle mBundle;


    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; later calls return the same root after detaching it from any old parent,
        // since a view that has a parent can't be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_userinfo_enter, container, false);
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
        this.mBundle = bundle;
        // Full page gives the title with flag true plus a content subtitle; otherwise the page
        // shows the title alone, with flag false.
        final boolean isFullPage = bundle.getBoolean("qihoo_account_is_full_page", false);
        PageHeaderView headerView = new PageHeaderView(this, mRootView, bundle);
        if (isFullPage) {
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_enter, true);
            headerView.setSubTitleText(bundle, StyleResolver.getText(mActivity, R.string.qihoo_accounts_complete_user_info_content));
        } else {
            headerView.setTitleWithFlag(bundle, "", R.string.qihoo_accounts_complete_user_info_enter, false);
        }

        // These lookups run only on first inflation; the setters below use the stored views, so
        // calling a setter before onCreateView would reach a null field.
        mcompletePhoneBtn = mRootView.findViewById(R.id.complete_phone_btn);
        mcompleteEmailBtn = mRootView.findViewById(R.id.complete_email_btn);
        mJumpView = mRootView.findViewById(R.id.qihoo_accounts_bind_phone_jump);
    }


    @Override
    public void setCompleteEmailListener(final ActionCallback callback) {
        // Each click calls the presenter's callback directly; setting a listener again replaces
        // the previous one.
        mcompleteEmailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setCompletePhoneListener(final ActionCallback callback) {
        mcompletePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        // Takes a View visibility constant such as View.GONE straight from the presenter.
        mJumpView.setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(final ActionCallback callback) {
        mJumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.call();
            }
        });
    }


    @Override
    public boolean isNotShowBack() {
        // Fixed answer for this page, independent of the bundle and of full-page mode.
        return false;
    }
}
