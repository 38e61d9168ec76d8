/*
 * Shows the security-email options of a SecWaysModel and sends the user to the email verification
 * page for the one tapped. createArguments packs the model and a token into the page bundle, and
 * onCreate keeps that bundle and reads the model back. onResume adds an entry for each non-empty
 * email. A tap merges the verification arguments into the kept bundle, so the token travels on
 * with them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.model.SecWaysModel;

import app.style.StyleResolver;

import views.EmailChoiceView;

/**
 * 安全方式择一认证，email。
 */
public class SecWaysPresenter extends BasePresenter<EmailChoiceView> {
    private SecWaysModel model;
    private Bundle args;

    /**
     * 构建页面参数
     */
    public static Bundle createArguments(SecWaysModel model, String token) {
        Bundle b = new Bundle();
        b.putSerializable("qihoo_account_sec_ways", model);
        b.putString("qihoo_account_sec_ways_vt", token);

        return b;
    }


    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // The bundle is kept and later extended with putAll, so the verification page also
        // receives the model and token.
        args = saved;

        model = (SecWaysModel) saved.getSerializable("qihoo_account_sec_ways");
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no model in the arguments, no options are shown.
        if (model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.mLoginEmail)) {
            view.showLoginEmailView(model.mLoginEmail, new ActionCallback() {
                @Override
                public void call() {
                    Bundle bundle = VerifySecWayEmailPresenter.buildArguments(model.mLoginEmail, "loginEmail", StyleResolver.getText(activity, R.string.qihoo_accounts_tips_verify_login_email));
                    // putAll overwrites keys of the same name, so where keys match, values from an
                    // earlier tap do not carry over.
                    args.putAll(bundle);
                    navigateTo("qihoo_account_verify_sec_way_email", args);
                }
            });
        }

        if (!TextUtils.isEmpty(model.mSecEmail)) {
            view.showSecEmailView(model.mSecEmail, new ActionCallback() {
                @Override
                public void call() {
                    // Same path as the login email, with the "secEmail" tag and its own tip text.
                    Bundle bundle = VerifySecWayEmailPresenter.buildArguments(model.mSecEmail, "secEmail", StyleResolver.getText(activity, R.string.qihoo_accounts_tips_verify_sec_email));
                    args.putAll(bundle);
                    navigateTo("qihoo_account_verify_sec_way_email", args);
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
