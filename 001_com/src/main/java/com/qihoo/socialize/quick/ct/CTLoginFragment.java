package com.qihoo.socialize.quick.ct;

import com.qihoo.socialize.quick.cu.CULoginFragment;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;

import views.OauthHandler;

/**
 * One-tap sign-in page of the telecom carrier: the carrier login page, driven by CTLoginPresenter,
 * with the telecom's texts and its sign-in handler (CTLoginProvider).
 */
@BindPresenter({CTLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CTLoginFragment extends CULoginFragment {
    public CTLoginFragment() {
        pageKey = "qihoo_account_umc_ct_login_view";
        tipsRes = R.string.qihoo_accounts_umc_login_ct_tips;
        licenseRes = R.string.qihoo_accounts_umc_ct_login_license;
        licenseDialogRes = R.string.qihoo_accounts_umc_ct_login_license_dialog;
    }

    @Override
    public OauthHandler getAuthListener(String type) {
        return new CTLoginProvider().getOauthHandler();
    }
}
