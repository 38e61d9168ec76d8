package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.R;

import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import views.MultiBindView;

/**
 * The page shown when a phone number is already bound to other accounts: it shows the service's
 * tips, and continuing (with the protocol accepted) returns the number to the bind page, which
 * then binds it by force.
 */
public class MultiBindPresenter extends BasePresenter<MultiBindView> {
    public static final String tipsKey = "qihoo_account_multi_bind_tips";
    public static final String mobileKey = "qihoo_account_multi_bind_mobile";

    private String tips;
    private String mobile;

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        tips = args.getString(tipsKey);
        mobile = args.getString(mobileKey);
    }

    @Override
    public void onStart() {
        view.showPrompt(tips);
        view.onContinueButtonClick(new ActionCallback() {
            @Override
            public void call() {
                if (!view.isProtocolChecked()) {
                    MessageHelper.getInstance().show(activity,
                            StyleResolver.getText(activity, R.string.qihoo_accounts_register_error_license));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("data", mobile);
                if (controller != null) {
                    controller.backToPreviousPage(Activity.RESULT_OK, data);
                }
            }
        });
    }
}
