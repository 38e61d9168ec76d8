/*
 * Presenter for an overseas login page that closes its host activity when a local broadcast with
 * action "qihoo_account_login_success" arrives. onCreate records the page start and registers a
 * receiver for that action on LocalBroadcastManager, and onDestroy unregisters it and records the
 * page end. The nested AccountListener wraps another IAccountListener and forwards each callback
 * to it when it is non-null. After a login or register success it sends that same broadcast, which
 * is how a success elsewhere finishes this page. Every AccountListener method returns false
 * whatever the wrapped listener returns.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.IAccountListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import views.LoginView;

public class OverseasLoginPresenter extends BasePresenter<LoginView> {

    /**
     * Created in onCreate; onDestroy must unregister this same instance, so the reference is kept
     * for the presenter's lifetime.
     */
    private LoginSuccessReceiver loginSuccessReceiver;

    /**
     * Used both as the LocalBroadcastManager context and as the activity finished when a success
     * broadcast arrives.
     */
    private Activity hostActivity;

    public OverseasLoginPresenter(Activity activity) {
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QHStatManager.getInstance().onPageStart("login_account_overseas_page");

        loginSuccessReceiver = new LoginSuccessReceiver();
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(hostActivity);
        IntentFilter filter = new IntentFilter();
        // Must match the action string that AccountListener sends, or the page would never close
        // after a login.
        filter.addAction("qihoo_account_login_success");
        instance.registerReceiver(loginSuccessReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hostActivity != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(loginSuccessReceiver);
        }

        QHStatManager.getInstance().onPageEnd("login_account_overseas_page");
    }

    /**
     * Non-static so it can reach the enclosing presenter's hostActivity.
     */
    class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //结束
            hostActivity.finish();
        }
    }


    public static class AccountListener implements IAccountListener {
        private final IAccountListener mAcountListener;

        public AccountListener(IAccountListener acountListener) {
            this.mAcountListener = acountListener;
        }

        @Override
        public boolean handleLoginError(int code, int subCode, String errorDesp) {
            if (mAcountListener != null) {
                mAcountListener.handleLoginError(code, subCode, errorDesp);
            }
            // The delegate's own return value is dropped and false is reported regardless.
            return false;
        }

        @Override
        public boolean handleLoginSuccess(Activity context, UserTokenInfo userTokenInfo) {
            if (mAcountListener != null) {
                mAcountListener.handleLoginSuccess(context, userTokenInfo);
            }

            // Sent after the wrapped listener is told, and sent even when no listener is wrapped.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("qihoo_account_login_success"));
            return false;
        }

        @Override
        public boolean
        handleRegisterError(int code, int subCode, String errorDesp) {
            if (mAcountListener != null) {
                mAcountListener.handleRegisterError(code, subCode, errorDesp);
            }
            return false;
        }

        @Override
        public boolean
        handleRegisterSuccess(Activity context, UserTokenInfo userTokenInfo) {
            if (mAcountListener != null) {
                mAcountListener.handleRegisterSuccess(context, userTokenInfo);
            }

            // Registration reuses the login-success action, so a successful registration also
            // finishes the overseas page.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("qihoo_account_login_success"));
            return false;
        }
    }
}
