package com.qihoo.socialize.quick.ct;

import com.qihoo.socialize.quick.cu.CULoginFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.LoginWayPresenter;

/**
 * One-tap sign-in page of the telecom carrier: the carrier login page, driven by CTLoginPresenter.
 */
@BindPresenter({CTLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class, LoginWayPresenter.class})
public class CTLoginFragment extends CULoginFragment {
}
