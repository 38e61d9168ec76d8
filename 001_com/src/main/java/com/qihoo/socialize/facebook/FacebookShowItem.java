package com.qihoo.socialize.facebook;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;
import com.qihoo360.accounts.ui.base.v.SampleAuthProcessor;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;

public class FacebookShowItem implements PassiveShowItem {

	@Override
	public IAuthListenerProcessor getProcessor() {
		return new SampleAuthProcessor() {
			@Override
			public AuthListener createAuthListener(Context context, Bundle args, AuthLoginListener listener) {
				return new FacebookAuthListener(context, args, listener);
			}
		};
	}

	@Override
	public int getShowColorResId() {
		return R.color.qihoo_accounts_passive_btn_bg_facebook;
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_facebook;
	}

	@Override
	public int getShowNameRes() {
		return R.string.qihoo_accounts_auth_facebook;
	}

	@Override
	public int getPassiveMainIconRes() {
		return R.drawable.icon_passive_main_facebook;
	}
	
	@Override
	public int getMainIconRes() {
		return R.drawable.but_icon_facebook;
	}

	@Override
	public int getMainShowNameRes() {
		return R.string.qihoo_accounts_quick_login_facebook;
	}

	@Override
	public String getPlatformName() {
		return Facebook.NAME;
	}
}
