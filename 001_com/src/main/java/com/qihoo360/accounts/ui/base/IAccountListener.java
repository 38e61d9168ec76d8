package com.qihoo360.accounts.ui.base;

import android.app.Activity;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

/**
 * The host app's hook into the account pages: it hears sign-in and registration results, and
 * returns true when it has handled one itself, so that the page does nothing more.
 */
public interface IAccountListener extends Serializable {
    boolean handleLoginSuccess(Activity activity, UserTokenInfo info);

    boolean handleLoginError(int errorType, int errorCode, String errorMessage);

    boolean handleRegisterSuccess(Activity activity, UserTokenInfo info);

    boolean handleRegisterError(int errorType, int errorCode, String errorMessage);
}
