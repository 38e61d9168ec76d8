/*
 * Wires the account text field to a delete view through EditTextUtil and tells the base input
 * widget which EditText and layout ids to use through the two overridden hooks.
 */
package com.qihoo360.accounts.ui.widget;

import androidx.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

public class QihooAccountInputView extends BaseInputWidget {

    private View mDelView;

    public QihooAccountInputView(BaseViewFragment fragment, View rootView) {
        super(fragment, rootView);
    }

    @Override
    protected void initViews() {
        // The super call must run first so inputField is bound before the delete event uses
        // it.
        super.initViews();
        mDelView = rootView.findViewById(R.id.qihoo_accounts_auto_complete_delete);
        EditTextUtil.setEditTextDelEvent(host.getAppViewActivity(), inputField, mDelView);
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_auto_complete_input;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_input_view_layout;
    }

    /**
     * Looks the label ImageView up again on every call and replaces its background, not its image
     * source.
     */
    public void setLabelImage(@DrawableRes int resId) {
        ((ImageView) rootView.findViewById(R.id.qihoo_accounts_zhang_hao_label)).setBackgroundResource(resId);
    }
}
