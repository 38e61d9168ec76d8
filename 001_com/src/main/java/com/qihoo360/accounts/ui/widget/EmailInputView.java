/*
 * Sets up the account or email input row: the base widget finds the field through the two IDs
 * returned below, and initViews adds a clear button bound to that field. setAccountIcon swaps the
 * icon at the start of the row.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import app.ui.TextFieldUtils;

public class EmailInputView extends BaseInputWidget {

    private View deleteButton;

    @Override
    protected void initViews() {
        super.initViews();
        deleteButton = rootView.findViewById(R.id.qihoo_accounts_auto_complete_delete);
        TextFieldUtils.bindClearButton(host.getAppViewActivity(), inputField, deleteButton);
    }

    /**
     * Looks the icon view up again on each call and sets the resource as its background, not its
     * image.
     */
    public void setAccountIcon(int resId) {
        ImageView icon = (ImageView) rootView.findViewById(R.id.qihoo_accounts_zhang_hao_label);
        icon.setBackgroundResource(resId);
    }

    public EmailInputView(BaseViewFragment host, View rootView) {
        super(host, rootView);
    }

    @Override
    protected int getEditTextId() {
        return R.id.qihoo_accounts_auto_complete_input;
    }

    @Override
    protected int getLayoutId() {
        return R.id.qihoo_accounts_input_view_layout;
    }
}
