/*
 * Asks the SDK helper for a masked phone number ahead of login and reports the result through
 * NumberCallback on the main thread. The helper is initialized with the app id, then the JSON
 * string from cuGetToken is parsed. A resultCode of "100" yields the fakeMobile value. Any other
 * code, or a parse failure, reports failure and logs a stat event.
 */
package com.qihoo.socialize.quick.cu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.accounts.api.util.QHStatManager;
import com.unicom.online.account.shield.ResultListener;
import com.unicom.online.account.shield.UniAccountHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class CuPhoneNumberFetcher {
    public static String lastPhoneNumber = "";
    public interface NumberCallback {
        void onNumberResult(boolean success, String number, String message);
    }

    /**
     * The callback may be null, in which case notifyResult skips it. Each call initializes the
     * helper again with the application context before requesting.
     */
    public static void preGetPhoneNumber(Context context,String appId, final NumberCallback callback) {
        UniAccountHelper mHelper = UniAccountHelper.getInstance();
        mHelper.init(context.getApplicationContext(),appId, false);
        mHelper.cuGetToken(5000, new ResultListener() {
            @Override
            public void onResult(final String result) {
                // Parsing and the callback are posted to the main looper, so the callback runs on
                // the main thread whichever thread delivers the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.optString("resultCode");
                            //顺利拿到掩码
                            if ("100".equals(code)) {
                                // getJSONObject throws if resultData is missing, which sends
                                // control to the catch block as a failure.
                                JSONObject resultData = object.getJSONObject("resultData");
                                String fakeMobile = resultData.optString("fakeMobile");
                                notifyResult(callback, true, fakeMobile, "");
                            } else {
                                //没拿到掩码
                                notifyResult(callback, false, "", "[" + code + "]");
                                // The callback has just received the code in brackets, for example
                                // "[200]"; the stat event records the same code.
                                HashMap<String, String> hashMap = new HashMap<>();
                                hashMap.put("error", "resultCode with " + code);
                                QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", hashMap);
                            }
                        } catch (Exception e) {
                            // Unparsable JSON or a missing resultData reports failure with the
                            // exception's message.
                            notifyResult(callback, false, "", "crash with " + e.getMessage());
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("error", "init exception with " + e.getMessage());
                            QHStatManager.getInstance().onEvent("one_cu_preGetNumberFail_jk", hashMap);
                        }
                    }
                });

            }
        });
    }

    /**
     * Single null-checked point through which every result is delivered.
     */
    private static void notifyResult(NumberCallback callback, boolean success, String number, String message) {
        if (callback != null) {
            callback.onNumberResult(success, number, message);
        }
    }
}
