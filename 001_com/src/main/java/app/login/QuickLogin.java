package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.ui.MainAccountListener;
import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.qq.QqLoginHandler;
import com.qihoo.socialize.quick.ct.CTAuthParams;
import com.qihoo.socialize.quick.ct.CTAuthenticator;
import com.qihoo.socialize.quick.ct.CTPreLoginHelper;
import com.qihoo.socialize.quick.cu.CuLoginProvider;
import com.qihoo.socialize.quick.cu.CuPhoneNumberFetcher;
import com.qihoo.socialize.quick.login.PhoneAuthParams;
import com.qihoo.socialize.quick.login.PreLoginHelper;
import com.qihoo.socialize.quick.login.QuickLoginSession;
import com.qihoo.socialize.sina.SinaLoginHandler;
import com.qihoo.socialize.weixin.WeixinLoginHandler;
import com.qihoo.sweeper.qucutils.ILoginCallback;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;

import app.accountui.AccountLauncher;
import app.ui.AddAccountActivityChooser;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;

/**
 * The start's way into the account pages: the carriers' one-tap sign-in first, else the account
 * login page. The signed-in account reaches the app's ILoginCallback as a UserInfo.
 */
public class QuickLogin {

    // The build carries no platform keys: these stand where the app's registered ids go.
    private static final String CM_APP_ID = "YOUR_CM_APP_ID";
    private static final String CM_APP_KEY = "YOUR_CM_APP_KEY";
    private static final String CT_APP_ID = "YOUR_CT_APP_ID";
    private static final String CT_APP_KEY = "YOUR_CT_APP_KEY";
    private static final String CU_APP_ID = "YOUR_CU_APP_ID";

    /**
     * Registers each sign-in platform's handler with the account pages' AuthApi (the program
     * starts it, SweeperApplication): WeChat, QQ, Weibo and the carriers' one-tap sign-in.
     */
    public static void registerAuthPlatforms(Context context) {
        AuthApi api = AuthApi.get(context);
        api.registCustomAuthPlatform("weixin", new PhoneAuthParams("WX_APP_ID_PLACEHOLDER", "WX_APP_ID_PLACEHOLDER"),
                WeixinLoginHandler.class.getName());
        api.registCustomAuthPlatform("qq", new PhoneAuthParams("YOUR_QQ_APP_ID", "YOUR_QQ_APP_ID"),
                QqLoginHandler.class.getName());
        api.registCustomAuthPlatform("Sina", new PhoneAuthParams("YOUR_WEIBO_APP_KEY", SinaLoginHandler.REDIRECT_URL),
                SinaLoginHandler.class.getName());
        api.registCustomAuthPlatform("cm_login", new PhoneAuthParams(CM_APP_ID, CM_APP_KEY), QuickLoginSession.class.getName());
        api.registCustomAuthPlatform("ct_login", new CTAuthParams(CT_APP_ID, CT_APP_KEY), CTAuthenticator.class.getName());
        api.registCustomAuthPlatform("cu_login", new PhoneAuthParams(CU_APP_ID, CU_APP_ID), CuLoginProvider.class.getName());
    }

    /**
     * One-tap sign-in asks the carriers (China Mobile, then China Telecom, then China Unicom) for
     * the number on the SIM; the first that answers opens its one-tap page. When none answers and
     * fallback is set, the caller's fallback (the login page) runs.
     */
    public static void startQuickLogin(boolean fallback, Activity activity, Runnable onFallback) {
        Context context = activity.getApplicationContext();
        PreLoginHelper.preLogin(context, CM_APP_ID, CM_APP_KEY, (cm, cmPhone, cmError) -> {
            if (cm) {
                openUmcLogin(activity, "cm_login", cmPhone);
                return;
            }
            CTPreLoginHelper.preLogin(context, CT_APP_ID, CT_APP_KEY, (ct, ctPhone, ctError) -> {
                if (ct) {
                    openUmcLogin(activity, "ct_login", ctPhone);
                    return;
                }
                CuPhoneNumberFetcher.preGetPhoneNumber(context, CU_APP_ID, (cu, cuPhone, cuError) -> {
                    if (cu) {
                        openUmcLogin(activity, "cu_login", cuPhone);
                    } else if (fallback && !activity.isFinishing()) {
                        onFallback.run();
                    }
                });
            });
        });
    }

    private static void openUmcLogin(Activity activity, String way, String phone) {
        if (activity.isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("qihoo_account_is_full_page", false);
        AccountListener listener = new AccountListener(new MainAccountListener());
        if ("cm_login".equals(way)) {
            AccountLauncher.launchCmUmcLogin(activity, args, phone, listener, 0);
        } else if ("ct_login".equals(way)) {
            AccountLauncher.launchCtUmcLogin(activity, args, phone, listener, 0);
        } else {
            AccountLauncher.launchCuUmcLogin(activity, args, phone, listener, 0);
        }
        activity.finish();
    }

    public static void login(Activity activity, int requestCode, ILoginCallback callback) {
        Bundle args = new Bundle();
        args.putBoolean("qihoo_account_is_full_page", false);
        AccountLauncher.launchLogin(activity, args, new AccountListener(callback), requestCode);
    }

    /**
     * Hands the account pages' result on to the app's callback. Travels in the login intent, so it
     * is Serializable (through IAccountListener).
     */
    static class AccountListener implements IAccountListener {
        private static final long serialVersionUID = 1L;

        private final ILoginCallback callback;

        AccountListener(ILoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleLoginSuccess(Activity activity, UserTokenInfo info) {
            return callback.onSuccess(activity, toUserInfo(info));
        }

        @Override
        public boolean handleLoginError(int errorType, int errorCode, String errorMessage) {
            return callback.onError(errorType, errorCode, errorMessage);
        }

        @Override
        public boolean handleRegisterSuccess(Activity activity, UserTokenInfo info) {
            return callback.onSuccess(activity, toUserInfo(info));
        }

        @Override
        public boolean handleRegisterError(int errorType, int errorCode, String errorMessage) {
            return callback.onError(errorType, errorCode, errorMessage);
        }

        private static UserInfo toUserInfo(UserTokenInfo info) {
            UserInfo userInfo = new UserInfo();
            userInfo.qid = info.qid;
            userInfo.q = info.q;
            userInfo.t = info.t;
            userInfo.u = info.u;
            userInfo.mNickname = info.mNickname;
            userInfo.mUsername = info.mUsername;
            userInfo.mSecPhoneNumber = info.mSecPhoneNumber;
            userInfo.mAvatorUrl = info.mAvatorUrl;
            return userInfo;
        }
    }

    /**
     * Opens an account web page (binding a phone, the login history) signed in with the account's
     * qid and Q/T cookies; the page's result comes back to the fragment under requestCode.
     */
    public static void launchForResult(Fragment fragment, Bundle options, int requestCode, String title,
                                       String url, String qid, String q, String t) {
        Bundle args = WebViewPageHelper.generateBundle(title, url);
        if (options != null) {
            args.putAll(options);
        }
        args.putString("Q", q);
        args.putString("T", t);
        args.putString("qid", qid);
        args.putString("qihoo_account_first_page", "qihoo_account_web_view");
        Intent intent = new Intent(fragment.getContext(), AddAccountActivityChooser.getSsoActivityClass(
                options != null && options.getBoolean("qihoo_account_is_full_page", false)));
        intent.putExtras(args);
        fragment.startActivityForResult(intent, requestCode);
    }
}
