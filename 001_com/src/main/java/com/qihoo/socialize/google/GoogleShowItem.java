/*
 * Supplies the Google entry for the accounts UI: resource ids for its button colour, icons and
 * texts, the platform name Google.NAME, and an OauthHandler whose createOauthLogin builds a
 * GoogleAuthListener for each sign-in.
 */
package com.qihoo.socialize.google;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import com.qihoo360.accounts.ui.R;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

public class GoogleShowItem implements AuthProvider {

	@Override
	public OauthHandler getOauthHandler() {
		// Returns a new adapter on every call. It overrides only createOauthLogin, so the
		// OAuthCallback given there receives the result through GoogleAuthListener.
		return new OauthHandlerAdapter() {
			@Override
			public AuthListener createOauthLogin(Context context, Bundle args, OAuthCallback listener) {
				return new GoogleAuthListener(context, args, listener);
			}
		};
	}

	@Override
	public int getButtonBgColorRes() {
		return R.color.qihoo_accounts_passive_btn_bg_google;
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_google;
	}

	@Override
	public int getAuthTextRes() {
		return R.string.qihoo_accounts_auth_google;
	}

	@Override
	public int getAuthIconRes() {
		return R.drawable.icon_passive_main_google;
	}
	
	@Override
	public int getButtonIconRes() {
		return R.drawable.but_icon_google;
	}

	@Override
	public int getQuickLoginTextRes() {
		return R.string.qihoo_accounts_quick_login_google;
	}

	@Override
	public String getName() {
		// Uses Google.NAME, so this entry and the Google platform share one name.
		return Google.NAME;
	}
}
