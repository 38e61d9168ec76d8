/*
 * Asks the CtAuth SDK for a pre-login phone number and reports the outcome through
 * PreLoginCallback. preLogin inits the SDK with the given id and secret, then requests pre-login;
 * the reply handler calls notifyResult once in each branch. Success needs result 0 and
 * operatorType "CT" and passes the data number on. Every failure carries an error text built from
 * the reply or exception message and sends the one_ct_preGetNumberFail_jk stat event.
 */
package com.qihoo.socialize.quick.ct;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import app.report.ReportJson;

import com.qihoo360.accounts.api.auth.AccountReportUtils;
import com.qihoo360.accounts.api.util.QHStatManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CTPreLoginHelper {
    public static void preLogin(final Context context, String appId, String appSecret, final PreLoginCallback callback) {
        CtAuth.getInstance().init(context, appId, appSecret, null);
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt and getJSONObject throw when result or data is missing, which
                        // lands in the catch as a failure.
                        int result = jsonObject.getInt("result");
                        if (result == 0) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String operatorType = data.optString("operatorType");
                            // A reply with result 0 but any other operatorType, e.g. an empty one,
                            // still fails with "operatorType is not CT :" plus the raw reply.
                            if ("CT".equals(operatorType)) {
                                String number = data.optString("number");
                                notifyResult(callback, true, number, "");
                            } else {
                                notifyResult(callback, false, "", "operatorType is not CT :" + response);
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("error", "operatorType is not CT :" + response);
                                QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", hashMap);
                            }
                        } else {
                            notifyResult(callback, false, "", "result is not 0 :" + response);
                            // Only the nonzero-result case also sends the parsed reply to the
                            // account report channel.
                            ReportJson reportJson = new ReportJson(jsonObject);
                            AccountReportUtils.report(context, "ct_login", reportJson);
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("error", "result is not 0 :" + response);
                            QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", hashMap);
                        }
                    } catch (JSONException e) {
                        notifyResult(callback, false, "", "crash with " + e.getMessage());
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("error", "exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", hashMap);
                    }
                } else {
                    notifyResult(callback, false, "", "PreLogin return empty message");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("error", "PreLogin return empty message");
                    QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", hashMap);
                }
            }
        });
    }

    /**
     * A null callback drops the result; on success the error is empty, and on failure maskedNumber
     * is empty.
     */
    private static void notifyResult(PreLoginCallback callback, boolean success, String maskedNumber, String error) {
        if (callback != null) {
            callback.onPreLoginResult(success, maskedNumber, error);
        }
    }

    public interface PreLoginCallback {
        void onPreLoginResult(boolean success, String maskedNumber, String error);
    }
}
