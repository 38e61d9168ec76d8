/*
 * Fetches a masked phone number ahead of login. preLogin checks the network operator first and
 * either fails at once or goes on to queryPhoneInfo, which asks AuthnHelper for phone info and
 * moves the result onto the main thread. Every outcome reaches the caller through notifyResult as
 * (success, phone, message). Each failure path also logs a "one_cm_preGetNumberFail_jk" stat event
 * carrying an error text.
 */
package com.qihoo.socialize.quick.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.qihoo360.accounts.api.auth.AccountReportUtils;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.report.ReportJson;

public class PreLoginHelper {
    public interface ResultCallback {
        void onResult(boolean result, String phone, String message);
    }

    /**
     * 预取号：获取脱敏手机号
     */
    public static void preLogin(final Context context, String appId, String appKey, final ResultCallback callback) {
        final AuthnHelper helper = AuthnHelper.getInstance(context.getApplicationContext());
        JSONObject networkType = helper.getNetworkType(context);
        // 仅在中国移动网络下（operatortype=1）才预取号
        if (networkType == null || 1 != networkType.optInt("operatortype")) {
            // The callback gets false with an empty phone before the stat event is logged. The
            // event's error text tells a null network type apart from a wrong operator, e.g.
            // "getNetworkType operatortype = 2".
            notifyResult(callback, false, "", "operatortype != 1 || networkType is null");
            Map<String, String> map = new HashMap<String, String>();
            if (networkType == null) {
                map.put("error", "getNetworkType networkType is null");
            } else {
                map.put("error", "getNetworkType operatortype = " + networkType.optInt("operatortype"));
            }
            QHStatManager.getInstance().onEvent("one_cm_preGetNumberFail_jk", map);
        } else {
            queryPhoneInfo(context, appId, appKey, callback);
        }
    }

    private static void queryPhoneInfo(final Context context,String appId, String appKey, final ResultCallback callback) {
        final AuthnHelper helper = AuthnHelper.getInstance(context.getApplicationContext());
        helper.getPhoneInfo(
            appId,
            appKey,
            new TokenListener() {
                @Override
                public void onGetTokenComplete(final JSONObject obj) {
                    // Posting to the main looper makes the callback run on the main thread,
                    // whatever thread the SDK listener is called on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            String code = obj.optString("resultCode");
                            if ("103000".equals(code)) {  // 预登录拿手机号成功
                                String phone = obj.optString("securityphone");
                                notifyResult(callback, true, phone, "");
                            } else { // 预登录拿手机号失败
                                // Only "103000" counts as success. Any other code yields false, an
                                // empty phone and the code in brackets, e.g. "[200020]"; then the
                                // raw response is reported and a stat event logged.
                                notifyResult(callback, false, "", "[" + obj.optString("resultCode") + "]");
                                AccountReportUtils.report(context, "cm_login", new ReportJson(obj));
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("error", "PreLogin getPhoneInfo return code = " + code);
                                QHStatManager.getInstance().onEvent("one_cm_preGetNumberFail_jk", map);
                            }
                        }
                    });
                }
            }
        );
    }

    /**
     * Null callbacks are allowed; the result is then dropped.
     */
    private static void notifyResult(ResultCallback callback, boolean result, String phone, String message) {
        if(callback != null) {
            callback.onResult(result, phone, message);
        }
    }
}
