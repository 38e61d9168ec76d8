package com.qihoo.sweeper.qucutils;

import android.app.Activity;

import com.qihoo.smarthome.sweeper.entity.UserInfo;

import java.io.Serializable;

/**
 * The app's side of a sign-in: told the signed-in user, or the error codes and message. It travels
 * with the login pages' intent, so it is Serializable.
 */
public interface ILoginCallback extends Serializable {
    boolean onSuccess(Activity activity, UserInfo userInfo);

    boolean onError(int errorType, int errorCode, String errorMessage);
}
