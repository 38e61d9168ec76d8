/*
 * Supplies the Facebook entry for the accounts UI: resource ids for its button colour, icons and
 * texts, the platform name Facebook.NAME, and an OauthHandler whose createOauthLogin builds a
 * FacebookAuthListener for each sign-in.
 */
package com.qihoo.socialize.facebook;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthCallback;

import auth.AuthProvider;
import views.OauthHandler;
import views.OauthHandlerAdapter;

public class FacebookShowItem implements AuthProvider {

	@Override
	public OauthHandler getOauthHandler() {
		// Returns a new adapter on every call. It overrides only createOauthLogin, so the
		// OAuthCallback given there receives the outcome through FacebookAuthListener.
		return new OauthHandlerAdapter() {
			@Override
			public AuthListener createOauthLogin(Context context, Bundle args, OAuthCallback listener) {
				return new FacebookAuthListener(context, args, listener);
			}
		};
	}

	@Override
	public int getButtonBgColorRes() {
		return R.color.qihoo_accounts_passive_btn_bg_facebook;
	}

	@Override
	public int getIconRes() {
		return R.drawable.icon_facebook;
	}

	@Override
	public int getAuthTextRes() {
		return R.string.qihoo_accounts_auth_facebook;
	}

	@Override
	public int getAuthIconRes() {
		return R.drawable.icon_passive_main_facebook;
	}
	
	@Override
	public int getButtonIconRes() {
		return R.drawable.but_icon_facebook;
	}

	@Override
	public int getQuickLoginTextRes() {
		return R.string.qihoo_accounts_quick_login_facebook;
	}

	@Override
	public String getName() {
		// Uses Facebook.NAME, so this entry and the Facebook platform share one name.
		return Facebook.NAME;
	}
}
