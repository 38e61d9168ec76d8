/*
 * Builds and starts intents that open the account activity on a chosen first page. The activity
 * class comes from AddAccountActivityChooser, based on the qihoo_account_is_full_page flag in the
 * caller's bundle. Login launchers go through buildIntent, which copies the bundle, sets the first
 * page and attaches the listener; the bind-mobile, modify-password and web-view launchers build
 * their intents inline. getLoginAction and getLoginViewName both read the last login type from
 * AccountStorage to pick a page name. Each launch method starts the activity for a result with the
 * caller's request code.
 */
package app.accountui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.accounts.util.LoginViewNames;
import app.ui.AddAccountActivityChooser;

import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.p.BindMobileActionCallback;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;

import storage.AccountStorage;

/*
 *launches different activities depend on some conditions
 */
public class AccountLauncher {
    /**
     * The caller's args are copied first, then the first page is set to the bind-mobile view. The
     * presenter arguments built from callback, qid and t are merged last, so they override any
     * same-named keys in args. With null args the full-page flag falls back to false.
     */
    public static void launchBindMobile(Activity activity, Bundle args, BindMobileActionCallback callback, int requestCode, String qid, String t) {
        Class activityClass = AddAccountActivityChooser.getSsoActivityClass(args != null ? args.getBoolean("qihoo_account_is_full_page", false) : false);
        Intent in = new Intent(activity, activityClass);
        if (args != null) in.putExtras(args);
        in.putExtra("qihoo_account_first_page", "qihoo_account_bind_mobile");
        in.putExtras(BindMobilePresenter.newArguments(callback, qid, t));
        activity.startActivityForResult(in, requestCode);
    }

    /**
     * The bundle's full-page flag is read directly, so bundle must be non-null; a missing key
     * gives false. The first page and listener are put after the bundle is copied, so they replace
     * any same-named keys the bundle carried.
     */
    public static Intent buildIntent(Context context, Bundle bundle,
                                     IAccountListener listener, String FirstPage) {
        boolean isFullpage = bundle.getBoolean("qihoo_account_is_full_page");
        final Class<?> activityClass = AddAccountActivityChooser.getSsoActivityClass(isFullpage);
        final Intent intent = new Intent(context, activityClass);
        // CLEAR_TOP makes the start reuse an existing instance of the target in the task and
        // finish the activities above it, instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        intent.putExtra("qihoo_account_first_page", FirstPage);
        intent.putExtra("qihoo_account_callback_listener", listener);
        return intent;
    }

    /**
     * Maps the stored last login type to a view name held by LoginViewNames. SMS and PhonePwd give
     * the phone name, default_360 the default name, and the carrier logins ct_login, cu_login and
     * cm_login the UMC name. An empty stored type returns null, and so does any other value.
     */
    public static String getLoginAction(Activity acitvity) {
        if (!TextUtils.isEmpty(new AccountStorage(acitvity).getLastLoginType())) {
            final String loginReportName = new AccountStorage(acitvity).getLastLoginType();
            if (!TextUtils.isEmpty(loginReportName)) {

                switch (loginReportName) {
                    case "SMS":
                    case "PhonePwd":
                        // For SMS and password phone logins, the phone page last used.
                        String phoneLoginViewName = new LoginViewNames(acitvity).getPhoneName();
                        return phoneLoginViewName;
                    case "default_360":
                        String name360 = new LoginViewNames(acitvity).getDefaultName();
                        return name360;
                    case "ct_login":
                    case "cu_login":
                    case "cm_login":
                        String umcLoginViewName = new LoginViewNames(acitvity).getUmcName();
                        return umcLoginViewName;
                    // Unrecognised login types leave the switch and reach the null result below.
                    default:
                        break;
                }

            }
        }
        return null;
    }

    /**
     * Unlike getLoginAction, this always returns a fixed page name and never null. PhonePwd,
     * default_360 and EMS map to their own views. Anything else falls back to the SMS phone login
     * view: SMS, an unknown type or an empty stored value.
     */
    private static String getLoginViewName(Activity activity) {
        if (!TextUtils.isEmpty(new AccountStorage(activity).getLastLoginType())) {
            final String loginReportName = new AccountStorage(activity).getLastLoginType();
            if (!TextUtils.isEmpty(loginReportName)) {

                switch (loginReportName) {
                    case "PhonePwd":
                        return "qihoo_account_phone_pwd_login_view";
                    case "default_360":
                        return "qihoo_account_login_view";
                    case "EMS":
                        return "qihoo_account_ems_login_view";
                    default:
                        return "qihoo_account_sms_phone_login_view";
                }

            }
        }
        return "qihoo_account_sms_phone_login_view";
    }

    /**
     * Always opens the default account login view, whatever the stored history; launchLoginByType
     * is the history-based variant.
     */
    public static void launchLogin(Activity activity, Bundle bundle,
                                   IAccountListener listener, int requestCode) {

        String loginViewName = "qihoo_account_login_view";
        final Intent intent = buildIntent(activity, bundle, listener,
                loginViewName);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchEmsLogin(Activity activity, Bundle bundle,
                                      IAccountListener listener, int requestCode) {
        final Intent intent = buildIntent(activity, bundle, listener,
                "qihoo_account_ems_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reopens the page for the user's last login type. For example, a stored PhonePwd opens
     * qihoo_account_phone_pwd_login_view, and no stored type opens the SMS phone login view.
     */
    public static void launchLoginByType(Activity activity, Bundle bundle,
                                         IAccountListener listener, int requestCode) {
        String loginViewName = getLoginViewName(activity);
        final Intent intent = buildIntent(activity, bundle, listener,
                loginViewName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * q, t, qid and mailbox are put before args is merged, so same-named keys in args override
     * them. Only the first page is set afterwards, and it always wins.
     */
    public static void launchModifyPasswordEmail(Activity activity, Bundle args,
                                                 int requestCode, String qid, String q, String t, String mailbox) {
        Class activityClass = AddAccountActivityChooser.getSsoActivityClass(args != null ? args.getBoolean("qihoo_account_is_full_page", false) : false);
        Intent in = new Intent(activity, activityClass);
        in.putExtra("qihoo_account_q", q);
        in.putExtra("qihoo_account_t", t);
        in.putExtra("qihoo_account_qid", qid);
        in.putExtra("qihoo_account_verify_email", mailbox);
        if (args != null) in.putExtras(args);
        in.putExtra("qihoo_account_first_page", "qihoo_account_modify_password_email_view");
        activity.startActivityForResult(in, requestCode);
    }

    /**
     * Same ordering as the email variant: args can override q, t, qid and default_phone_number,
     * but not the first page.
     */
    public static void launchModifyPassword(Activity activity, Bundle args,
                                            int requestCode, String qid, String q, String t, String default_phone_number) {
        Class activityClass = AddAccountActivityChooser.getSsoActivityClass(args != null ? args.getBoolean("qihoo_account_is_full_page", false) : false);
        Intent in = new Intent(activity, activityClass);
        in.putExtra("qihoo_account_q", q);
        in.putExtra("qihoo_account_t", t);
        in.putExtra("qihoo_account_qid", qid);
        in.putExtra("default_phone_number", default_phone_number);
        if (args != null) in.putExtras(args);
        in.putExtra("qihoo_account_first_page", "qihoo_account_modify_password_view");
        activity.startActivityForResult(in, requestCode);
    }

    public static void launchPhonePwdLogin(Activity activity,
                                           Bundle bundle, IAccountListener listener, int requestCode) {
        final Intent intent = buildIntent(activity, bundle, listener,
                "qihoo_account_phone_pwd_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchSmsLogin(Activity activity, Bundle bundle,
                                      IAccountListener listener, int requestCode) {
        final Intent intent = buildIntent(activity, bundle, listener,
                "qihoo_account_sms_phone_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The UMC login way and phone number are written into the caller's own bundle before
     * buildIntent copies it. The caller's Bundle therefore keeps these entries, and bundle must be
     * non-null.
     */
    public static void launchCmUmcLogin(Activity activity, Bundle bundle, String phoneNumber,
                                        IAccountListener listener, int requestCode) {
        bundle.putString("qihoo_account_umc_login_way", "cm_login");
        bundle.putString("qihoo_account_umc_login_phone_number", phoneNumber);
        final Intent intent = buildIntent(activity, bundle, listener,
                "qihoo_account_umc_cm_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the cm variant, but it marks the login way ct_login and opens the ct view.
     */
    public static void launchCtUmcLogin(Activity activity, Bundle bundle, String phoneNumber,
                                        IAccountListener listener, int requestCode) {
        bundle.putString("qihoo_account_umc_login_way", "ct_login");
        bundle.putString("qihoo_account_umc_login_phone_number", phoneNumber);
        final Intent intent = buildIntent(activity, bundle, listener,
                "qihoo_account_umc_ct_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the cm variant, but it marks the login way cu_login and opens the cu view.
     */
    public static void launchCuUmcLogin(Activity activity, Bundle bundle, String phoneNumber,
                                        IAccountListener listener, int requestCode) {
        bundle.putString("qihoo_account_umc_login_way", "cu_login");
        bundle.putString("qihoo_account_umc_login_phone_number", phoneNumber);
        final Intent intent = buildIntent(activity, bundle, listener,
                "qihoo_account_umc_cu_login_view");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * When args lacks the full-page key, the flag defaults to true here, unlike the other
     * launchers. The first page is written into args itself, so the caller's bundle keeps that
     * entry after the call.
     */
    public static void launchWebView(Activity activity, Bundle args, int requestCode) {
        Class activityClass = AddAccountActivityChooser.getSsoActivityClass(args != null ? args.getBoolean("qihoo_account_is_full_page", true) : false);
        Intent in = new Intent(activity, activityClass);
        args.putString("qihoo_account_first_page", "qihoo_account_web_view");
        in.putExtras(args);
        activity.startActivityForResult(in, requestCode);

    }
}
