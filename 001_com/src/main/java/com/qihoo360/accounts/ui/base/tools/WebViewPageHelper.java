/*
 * Holds web page addresses built from one host constant, packs a title and a URL into a Bundle,
 * and opens a URL with an ACTION_VIEW intent. openBrowser asks PmUtils to direct the intent toward
 * a preferred package. If PmUtils reports false, openBrowser shows an error message through
 * ToastManager instead of launching anything.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo360.accounts.base.utils.PmUtils;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class WebViewPageHelper {
    /**
     * Each URL constant below is concatenated from this host when the class initializes, so
     * changing the host moves all of them.
     */
    private static final String DEFAULT_WEB_HOST = "https://accounts.example";

    /**
     * 找回密码地址
     */

    public static final String FIND_PWD_URL = DEFAULT_WEB_HOST + "/findpwdwap?client=app&appJumpNotify=1&isShowSuccess=1";

    /**
     * 修改密码地址
     */
    public static final String CH_PWD_URL = DEFAULT_WEB_HOST + "/profile/chuserpwdwap?client=app&appJumpNotify=1&isShowSuccess=1";

    /**
     * 帐号注销地址
     */
    public static final String ACCOUNT_CLOSE = DEFAULT_WEB_HOST + "/cancel/wap?client=app&appJumpNotify=1";

    /**
     * 帐号安全检测
     */
    public static final String SECURITY_CHECK_URL = DEFAULT_WEB_HOST + "/profile/accountCheck?client=app&appJumpNotify=1";

    /**
     * 隐私协议地址
     */
    public static final String PRIVACY_URL = DEFAULT_WEB_HOST + "/reg/privacy";

    /**
     * 使用协议地址
     */
    public static final String LISENCE_URL = DEFAULT_WEB_HOST + "/reg/protocol";

    /**
     *  历史登录记录
     */
    public static final String LOGIN_RECORDS_URL = DEFAULT_WEB_HOST + "/activity/loginrecord?client=app&appJumpNotify=1";

    /**
     * 绑定手机号
     */
    public static final String BIND_MOBILE_URL = DEFAULT_WEB_HOST + "/security/bindmobilewap?client=app&appJumpNotify=2&isShowSuccess=1";

    /**
     * 修改手机号
     */
    public static final String MODIFY_MOBILE_URL = DEFAULT_WEB_HOST + "/security/changemobilewap?client=app&appJumpNotify=2";


    /**
     * 安卓QCMS下载页地址
     */
    public static final String QCMS_DWONLOAD_URL = DEFAULT_WEB_HOST + "/security/downloadGuard";

    /**
     * 邮箱登录账号绑定
     */
    public static final String BIND_LOGING_EMAIL_URL = DEFAULT_WEB_HOST + "/active/setemailwap?client=app&appJumpNotify=1";

    /**
     * 修改邮箱登录账号
     */
    public static final String MODIFY_LOGIN_EMAIL_URL = DEFAULT_WEB_HOST + "/active/modifyemailwap?client=app&appJumpNotify=1";

    /**
     * 遇到问题
     */
    public static final String ENCOUNTER_PROBLEMS_URL = DEFAULT_WEB_HOST + "/findpwdwap/customerhelper?client=app";

    /**
     * The bundle keys are "title" and "url", and whatever reads the bundle must use the same
     * strings.
     */
    public static Bundle generateBundle(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        return bundle;

    }

    public static void openBrowser(Context context, String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The two boolean flags and the package name are handed to PmUtils, and only its true or
        // false result decides the next step.
        boolean result = PmUtils.updateIntentPriorityPackage(context, intent, true, true, "com.qihoo.browser");
        if (!result) {
            String error = ResourceReadUtils.getString(context, R.string.qihoo_accounts_valid_email_error_no_browser);
            // Because this goes through ToastManager, the error can appear as a dialog instead of
            // a toast when notifications are off and the context is an Activity.
            ToastManager.getInstance().showToast(context, error);
        } else {
            context.startActivity(intent);
        }
    }
}
