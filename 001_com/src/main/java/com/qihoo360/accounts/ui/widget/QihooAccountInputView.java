package com.qihoo360.accounts.ui.widget;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

/**
 * Account input field that adds a delete button wired to the edit text.
 */
public class QihooAccountInputView extends InputLayout {

    private View mDelView;

    public QihooAccountInputView(ViewFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void initView() {
        // The super call must run first so mInputEditText is bound before the delete event uses
        // it.
        super.initView();
        mDelView = mRootView.findViewById(R.id.qihoo_accounts_auto_complete_delete);
        EditTextUtil.setEditTextDelEvent(mViewFragment.getAppViewActivity(), mInputEditText, mDelView);
    }

    @Override
    protected int getInputEditTextResId() {
        return R.id.qihoo_accounts_auto_complete_input;
    }

    @Override
    protected int getInputLayoutResId() {
        return R.id.qihoo_accounts_input_view_layout;
    }

    /**
     * The label view is looked up on each call, not cached.
     */
    public void setLabelImage(@DrawableRes int resId) {
        ((ImageView) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao_label)).setBackgroundResource(resId);
    }
}
