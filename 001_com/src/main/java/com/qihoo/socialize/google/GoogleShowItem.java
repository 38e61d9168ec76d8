package com.qihoo.socialize.google;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;

public class GoogleShowItem implements PassiveShowItem {

	@Override
	public IAuthListenerProcessor getProcessor() {
		return new SampleAuthProcessor() {
			@Override
			public AuthListener createAuthListener(Context context, Bundle args, AuthLoginListener listener) {
				return new GoogleAuthListener(context, args, listener);
			}
		};
	}

	@Override
	public int getShowColorResId() {
		return R.color.qihoo_accounts_passive_btn_bg_google;
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_google;
	}

	@Override
	public int getShowNameRes() {
		return R.string.qihoo_accounts_auth_google;
	}

	@Override
	public int getPassiveMainIconRes() {
		return R.drawable.icon_passive_main_google;
	}
	
	@Override
	public int getMainIconRes() {
		return R.drawable.but_icon_google;
	}

	@Override
	public int getMainShowNameRes() {
		return R.string.qihoo_accounts_quick_login_google;
	}

	@Override
	public String getPlatformName() {
		return Google.NAME;
	}
}
