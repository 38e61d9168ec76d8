/*
 * Static launchers that open the account UI screens. Each one builds an Intent aimed at a host
 * activity, copies in the caller's options bundle, adds a page key under
 * "qihoo_account_first_page", and then starts the intent either plainly or for a result. Login,
 * register, bind-mobile and profile-edit screens share one host class, which
 * LoginPageActivityTools picks from the "qihoo_account_is_full_page" flag. Authorization, flow
 * binding, passive login and QR confirmation go to fixed activities instead. Callbacks and session
 * values travel as extras, and where keys collide the value written later wins, so the order of
 * the putExtras and putExtra calls decides what the opened screen reads. The class has no fields,
 * but several methods write keys into the caller's own bundle.
 */
package com.qihoo360.accounts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.a.DialogAddAccountActivity;
import com.qihoo360.accounts.ui.a.EmptyViewDialogAddAccountActivity;
import com.qihoo360.accounts.ui.a.QrcodeOkActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import com.qihoo360.accounts.ui.base.p.FlowBindMobilePresenter;
import com.qihoo360.accounts.ui.base.tools.LoginTypes;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.tools.LoginPageActivityTools;

public class AddAccountsUtils {

    /**
     * Writes the login way and sceneCode into the caller's bundle before building the intent, so
     * optionsBundle must be non-null and still holds both keys after the call. sceneCode is stored
     * under the phone-number key.
     */
    public static void startUMCCMLogin(final Activity activity, Bundle optionsBundle, String sceneCode,
                                       final IAccountListener listener, int requestCode) {
        optionsBundle.putString("qihoo_account_umc_login_way", "cm_login");
        optionsBundle.putString("qihoo_account_umc_login_phone_number", sceneCode);
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_umc_cm_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same steps as the method above, with the "ct_login" way and its own first-page key.
     */
    public static void startUMCCTLogin(final Activity activity, Bundle optionsBundle, String sceneCode,
                                       final IAccountListener listener, int requestCode) {
        optionsBundle.putString("qihoo_account_umc_login_way", "ct_login");
        optionsBundle.putString("qihoo_account_umc_login_phone_number", sceneCode);
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_umc_ct_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same steps again, with the "cu_login" way and its own first-page key.
     */
    public static void startUMCCULogin(final Activity activity, Bundle optionsBundle, String sceneCode,
                                       final IAccountListener listener, int requestCode) {
        optionsBundle.putString("qihoo_account_umc_login_way", "cu_login");
        optionsBundle.putString("qihoo_account_umc_login_phone_number", sceneCode);
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_umc_cu_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Result-returning overload; the overloads without requestCode use startActivity, so the
     * caller gets no onActivityResult for them.
     */
    public static void startSmsCodeLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         int requestCode) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_sms_phone_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSmsCodeLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_sms_phone_login_view");
        activity.startActivity(intent);
    }

    /**
     * 带页面标题定制的登录页
     *
     * @param isShowProtocol 是否显示协议
     */
    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         int requestCode, String pageTitle, boolean isShowProtocol) {
        // Title and protocol flag are put after generateIntent has copied optionsBundle, so they
        // replace any same-named keys the caller put in the bundle.
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_sms_phone_login_view");
        intent.putExtra("qihoo_account_phone_login_page_title", pageTitle);
        intent.putExtra("sms_phone_login_show_protocol", isShowProtocol);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 带页面标题定制的登录页
     *
     * @param isShowProtocol 是否显示协议
     */
    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         String pageTitle, boolean isShowProtocol) {
        // Same extras as the overload above, but started without a request code.
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_sms_phone_login_view");
        intent.putExtra("qihoo_account_phone_login_page_title", pageTitle);
        intent.putExtra("sms_phone_login_show_protocol", isShowProtocol);
        activity.startActivity(intent);
    }

    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         int requestCode, boolean isShowProtocol) {
        // Only the protocol flag is added here; no page title extra is set.
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_sms_phone_login_view");
        intent.putExtra("sms_phone_login_show_protocol", isShowProtocol);
        activity.startActivityForResult(intent, requestCode);
    }

    @Deprecated
    public static void startSmsCodeLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         boolean isShowProtocol) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_sms_phone_login_view");
        intent.putExtra("sms_phone_login_show_protocol", isShowProtocol);
        activity.startActivity(intent);
    }

    public static void startMobileRegister(final Activity activity, Bundle optionsBundle,
                                           final IAccountListener listener) {
        // Register and login launchers below come in pairs: the overload with an int starts for a
        // result using it as the request code, and the other uses startActivity.
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_mobile_register");
        activity.startActivity(intent);
    }

    public static void startMobileRegister(final Activity activity, Bundle optionsBundle,
                                           final IAccountListener listener, int requestCode) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_mobile_register");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startEmailRegister(final Activity activity, Bundle optionsBundle, final IAccountListener listener) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_email_register");
        activity.startActivity(intent);
    }

    public static void startEmailRegister(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                          int requestCode) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_email_register");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAccountLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         int requestCode) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startAccountLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_login_view");
        activity.startActivity(intent);
    }

    public static void startPhonePwdLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                          int code) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_phone_pwd_login_view");
        activity.startActivityForResult(intent, code);
    }

    public static void startPhonePwdLogin(final Activity activity, Bundle optionsBundle, final IAccountListener listener) {
        Intent intent = generateIntent(activity, optionsBundle, listener, "qihoo_account_phone_pwd_login_view");
        activity.startActivity(intent);
    }

    /**
     * Shared builder for the launchers above and startLogin. It chooses the host class, copies
     * optionsBundle, and then writes the page key and listener.
     */
    public static Intent generateIntent(Context context, Bundle optionsBundle, final IAccountListener listener,
                                        String firstPage) {
        // When no bundle is given the full-page flag is false; Bundle.getBoolean also returns
        // false when the key is absent.
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(context, loginPageActivity);
        // FLAG_ACTIVITY_CLEAR_TOP means that if the host activity is already in the task, the
        // activities above it are finished rather than a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        // Written after the bundle copy, so the firstPage argument always overrides a first-page
        // key inside optionsBundle. The listener likewise overrides any callback key the bundle
        // carries.
        intent.putExtra("qihoo_account_first_page", firstPage);
        intent.putExtra("qihoo_account_callback_listener", listener);
        return intent;
    }

    /**
     * 该方法只适用于快登的部分平台登录、关联账号及计算仨Q，比如说QQ、微信、微博等等
     */
    public static void authLogin(Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                 final String loginType) {
        // Opens the fixed empty-view dialog activity rather than the flag-chosen host, with the
        // direct OAuth page and the requested login type.
        Intent intent = generateAuthLoginIntent(activity, optionsBundle, listener, loginType);
        activity.startActivity(intent);
    }

    /**
     * 该方法只适用于快登的部分平台登录、关联账号及计算仨Q，比如说QQ、微信、微博等等
     */
    public static void authLogin(Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                 final String loginType, int REQUEST_BIND_LOGIN) {
        Intent intent = generateAuthLoginIntent(activity, optionsBundle, listener, loginType);
        activity.startActivityForResult(intent, REQUEST_BIND_LOGIN);
    }

    public static Intent generateAuthLoginIntent(Activity activity, Bundle optionsBundle,
                                                 IAccountListener listener, String loginType) {
        // The host is fixed here, so the full-page flag in optionsBundle has no effect on which
        // class opens.
        Intent intent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        // With a null bundle the first-page and login-type keys are never set, and the intent
        // carries only the listener. Otherwise both keys are written into the caller's bundle and
        // stay there after the call.
        if (optionsBundle != null) {
            optionsBundle.putString("qihoo_account_first_page", "qihoo_account_direct_oauth_login");
            optionsBundle.putString("qihoo_accounts_auth_login_type", loginType);
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_callback_listener", listener);
        return intent;
    }

    /**
     * 快登-授权登录改形式绑定
     */
    public static void authBind(Activity activity, Bundle optionsBundle, final String authType, String q, String t, int requestCode) {
        // No listener extra is attached, so the bind result can reach the caller only through the
        // request code.
        Intent intent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        // Like generateAuthLoginIntent, every key is written into the caller's bundle. A null
        // bundle leaves the intent with no extras at all.
        if (optionsBundle != null) {
            optionsBundle.putString("qihoo_account_first_page", "qihoo_account_auth_bind");
            optionsBundle.putString("qihoo_accounts_auth_login_type", authType);
            optionsBundle.putBoolean("key.is.bind.logic", true);
            optionsBundle.putString("qihoo_account_q", q);
            optionsBundle.putString("qihoo_account_t", t);
            intent.putExtras(optionsBundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 被动提示登录
     */
    public static void startPassiveLogin(Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         String... passiveLoginItems) {
        // Always targets DialogAddAccountActivity, whatever the full-page flag says.
        Intent intent = new Intent(activity, DialogAddAccountActivity.class);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_passive_login_view");
        intent.putExtra("qihoo_account_callback_listener", listener);
        // The varargs items go through LoginTypes.getPassiveLoginTypes, and its result is stored
        // under the passive-items key after the bundle copy, so it wins over a same-named bundle
        // key.
        intent.putExtra("qihoo_accounts_passive_login_items", LoginTypes.getPassiveLoginTypes(passiveLoginItems));
        activity.startActivity(intent);
    }

    /**
     * 被动提示登录
     */
    public static void startPassiveLogin(Activity activity, Bundle optionsBundle, final IAccountListener listener,
                                         int requestCode, String... passiveLoginItems) {
        Intent intent = new Intent(activity, DialogAddAccountActivity.class);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_passive_login_view");
        intent.putExtra("qihoo_account_callback_listener", listener);
        intent.putExtra("qihoo_accounts_passive_login_items", LoginTypes.getPassiveLoginTypes(passiveLoginItems));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快登-轻量级绑定手机号
     */
    public static void accountBindMobile(Activity activity, Bundle optionsBundle, BindMobileActionCallback listener, String q, String t) {
        // Flow binding runs in the empty-view dialog activity, and its listener is a
        // BindMobileActionCallback packed by FlowBindMobilePresenter rather than an
        // IAccountListener extra.
        Intent intent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_flow_bind_mobile_empty");
        // The presenter's args bundle is merged last, so its keys take precedence over
        // optionsBundle and over the first-page extra for any name they share.
        Bundle bindBundle = FlowBindMobilePresenter.generateArgsBundle(listener, q, t);
        intent.putExtras(bindBundle);
        activity.startActivity(intent);
    }

    /**
     * 快登-轻量级绑定手机号
     */
    public static void accountBindMobile(Activity activity, Bundle optionsBundle, BindMobileActionCallback listener, int requestCode, String q, String t) {
        Intent intent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_flow_bind_mobile_empty");
        // Same merge order as the overload above; only the start call differs.
        Bundle bindBundle = FlowBindMobilePresenter.generateArgsBundle(listener, q, t);
        intent.putExtras(bindBundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 绑定手机号页面
     *
     * @param q             当前用户的q
     * @param t             当前用户的t
     */
    public static void accountBindMobile(Activity activity, Bundle optionsBundle, int requestCode, String q, String t) {
        // Opens the plain bind-mobile page in the flag-chosen host with no callback; q and t come
        // from BindMobilePresenter's args bundle, merged after the first-page key.
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page", false));
        Intent intent = new Intent(activity, loginPageActivity);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_bind_mobile");
        Bundle bindBundle = BindMobilePresenter.generateArgsBundle(q, t);
        intent.putExtras(bindBundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 更换绑定手机号页面
     *
     * @param qid           当前用户的qid
     * @param q             当前用户的q
     * @param t             当前用户的t
     */
    public static void changeBindMobile(Activity activity, Bundle optionsBundle, BindMobileActionCallback listener, int requestCode, String qid, String q, String t) {
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page", false));
        Intent intent = new Intent(activity, loginPageActivity);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_change_bind_mobile_view");
        // qid, q, t and the callback are packed by BaseChangeBindPhonePresenter and merged last,
        // so they override same-named keys from optionsBundle.
        Bundle bundle = BaseChangeBindPhonePresenter.generateArgsBundle(listener, qid, q, t);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快登-轻量级绑定手机号，可定制页面标题和顶部提示
     */
    @Deprecated
    public static void accountBindMobile(Activity activity, Bundle optionsBundle, BindMobileActionCallback listener, int requestCode,
                                         String q, String t, String pageTitle, String topTips) {
        Intent intent = new Intent(activity, EmptyViewDialogAddAccountActivity.class);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_flow_bind_mobile_empty");
        Bundle bindBundle = FlowBindMobilePresenter.generateArgsBundle(listener, q, t);
        // Title and tips are put before bindBundle is merged, so a same-named key in the
        // presenter's bundle would replace them.
        intent.putExtra("qihoo_account_bind_mobile_page_title", pageTitle);
        intent.putExtra("qihoo_account_bind_mobile_top_tips", topTips);
        intent.putExtras(bindBundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 快登-轻量级绑定手机号，可定制页面标题和顶部提示
     */
    @Deprecated
    public static void accountBindMobile(Context context, Bundle optionsBundle, BindMobileActionCallback listener,
                                         String q, String t, String pageTitle, String topTips) {
        Intent intent = new Intent(context, EmptyViewDialogAddAccountActivity.class);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_flow_bind_mobile_empty");
        Bundle bindBundle = FlowBindMobilePresenter.generateArgsBundle(listener, q, t);
        intent.putExtra("qihoo_account_bind_mobile_page_title", pageTitle);
        intent.putExtra("qihoo_account_bind_mobile_top_tips", topTips);
        intent.putExtras(bindBundle);
        // Started from a plain Context. A non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK, which is added here in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 根据上次登录方式选择要拉起的登录页
     */
    public static void startLogin(Activity activity, Bundle optionsBundle, IAccountListener listener, int requestCode) {
        // The first page comes from getLoginPageKey, so the screen shown depends on the last login
        // platform stored for this activity's context.
        Intent intent = generateIntent(activity, optionsBundle, listener, getLoginPageKey(activity));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 根据上次登录方式选择要拉起的登录页
     */
    public static void startLogin(Activity activity, Bundle optionsBundle, IAccountListener listener) {
        Intent intent = generateIntent(activity, optionsBundle, listener, getLoginPageKey(activity));
        activity.startActivity(intent);
    }

    private static String getLoginPageKey(Activity activity) {
        // Reads the saved platform with one LastLoginPlatformSaver and then again with a second
        // instance on the next line. Null or empty data skips the switch and falls through to the
        // SMS page.
        if (!TextUtils.isEmpty(new LastLoginPlatformSaver(activity).getData())) {
            String lastLoginType = new LastLoginPlatformSaver(activity).getData();
            if (!TextUtils.isEmpty(lastLoginType)) {
                // Example: a saved "PhonePwd" opens the phone-password page, and "default_360"
                // opens the account login page. "SMS" and every other value, for instance "QQ",
                // open the SMS login page.
                switch (lastLoginType) {
                    case "default_360":
                        return "qihoo_account_login_view";
                    case "PhonePwd":
                        return "qihoo_account_phone_pwd_login_view";
                    case "SMS":
                        return "qihoo_account_sms_phone_login_view";
                    default:
                        return "qihoo_account_sms_phone_login_view";
                }
            }
        }
        return "qihoo_account_sms_phone_login_view";
    }

    /**
     * 启动扫码登录界面
     */
    public static void startQrCodeLogin(Activity activity, Bundle optionsBundle, String qrCode, QihooAccount qihooAccount, int REQUEST_CODE_QRCODE_LOGIN) {
        // The QR code and account are written into optionsBundle itself, so the bundle must be
        // non-null and keeps both values after the call.
        Intent intent = new Intent(activity, QrcodeOkActivity.class);
        optionsBundle.putString("_quc_accounts_qr_code", qrCode);
        optionsBundle.putParcelable("_quc_accounts_info", qihooAccount);
        intent.putExtras(optionsBundle);
        activity.startActivityForResult(intent, REQUEST_CODE_QRCODE_LOGIN);
    }

    /**
     * 拉起改密web页
     */
    public static void toChangePwdWebPage(Activity activity, Bundle optionsBundle, int requestCode, String title,
                                          String qid, String q, String t) {
        // Delegates to toWebPage with a fixed password-change address and the given title and
        // session values.
        toWebPage(activity, optionsBundle, requestCode, title,
                "https://account.example/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1", qid, q, t);
    }

    /**
     * 跳转修改密码页
     */
    public static void startModifyPassword(Activity activity, Bundle optionsBundle, int requestCode, String qid, String q, String t,
                                           String defaultPhoneNumber, String verify_email) {
        // Unlike generateIntent, no FLAG_ACTIVITY_CLEAR_TOP is set here.
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page", false));
        Intent intent = new Intent(activity, loginPageActivity);
        // q, t, qid, phone number and email are put before optionsBundle is copied, so same-named
        // keys in the bundle replace these arguments. Only the first-page key is written after the
        // copy.
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_qid", qid);
        intent.putExtra("default_phone_number", defaultPhoneNumber);
        intent.putExtra("qihoo_account_verify_email", verify_email);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_modify_password_enter_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转修改邮箱页
     */
    public static void startModifyEmail(Activity activity, Bundle optionsBundle, int requestCode, String qid, String q, String t, String verify_email) {
        // Same ordering as startModifyPassword: the bundle copy can override the session extras,
        // but not the first-page key.
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page", false));
        Intent intent = new Intent(activity, loginPageActivity);
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_qid", qid);
        intent.putExtra("qihoo_account_verify_email", verify_email);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_modify_email_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转绑定邮箱页
     */
    public static void startBindEmail(Activity activity, Bundle optionsBundle, int requestCode, String qid, String q, String t) {
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page", false));
        Intent intent = new Intent(activity, loginPageActivity);
        // Again the session extras precede the bundle copy, and the first-page key is written
        // last.
        intent.putExtra("qihoo_account_q", q);
        intent.putExtra("qihoo_account_t", t);
        intent.putExtra("qihoo_account_qid", qid);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        intent.putExtra("qihoo_account_first_page", "qihoo_account_bind_email_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 通用的拉起WEB页，内置Q 、 T
     */
    public static void toWebPage(Activity activity, Bundle optionsBundle, int requestCode, String title,
                                 String url, String qid, String q, String t) {
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page", false));
        Intent webIntent = new Intent(activity, loginPageActivity);
        // WebViewPageHelper builds the base bundle from title and url, and optionsBundle is then
        // added on top, so its same-named keys replace title or url entries.
        Bundle webBundle = WebViewPageHelper.generateBundle(title, url);
        if (optionsBundle != null) {
            webBundle.putAll(optionsBundle);
        }
        // Q, T, qid and the first page are set after the merge, so these arguments always win over
        // values from optionsBundle.
        webBundle.putString("Q", q);
        webBundle.putString("T", t);
        webBundle.putString("qid", qid);
        webBundle.putString("qihoo_account_first_page", "qihoo_account_web_view");
        webIntent.putExtras(webBundle);
        activity.startActivityForResult(webIntent, requestCode);
    }

    /**
     * 启动短信验证码登录页面
     */
    public static void startSmsCodeVerifyLogin(Activity activity, Bundle optionsBundle, String countryCode, String mobile,
                                               IAccountListener listener, int code) {
        // getBoolean is called without a default, which still yields false when the key is absent.
        Class<?> loginPageActivity = LoginPageActivityTools.getLoginPageActivity(optionsBundle == null ? false : optionsBundle.getBoolean("qihoo_account_is_full_page"));
        Intent intent = new Intent(activity, loginPageActivity);
        if (optionsBundle != null) {
            intent.putExtras(optionsBundle);
        }
        // Page key, listener, mobile number and country code are written after the bundle copy, so
        // they override same-named bundle keys.
        intent.putExtra("qihoo_account_first_page", "qihoo_account_sms_phone_verify_view");
        intent.putExtra("qihoo_account_callback_listener", listener);
        intent.putExtra("qihoo_account_verify_mobile", mobile);
        intent.putExtra("qihoo_account_verify_mobile_country_code", countryCode);
        activity.startActivityForResult(intent, code);
    }
}
