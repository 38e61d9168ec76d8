/*
 * A serializable callback that receives the calling activity and the user token info after a
 * mobile number is bound.
 */
package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.BaseActivity;

import java.io.Serializable;

public interface BindMobileActionCallback extends Serializable {

	public void bindMobileSuccess(BaseActivity activity, UserTokenInfo userTokenInfo);

}
