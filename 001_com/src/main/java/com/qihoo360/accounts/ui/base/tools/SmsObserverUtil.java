/*
 * Registers and unregisters an observer on an SMS content URI, and runs a shared countdown that
 * disables a code button while showing the remaining seconds. The URI constant goes through
 * CommonUtils.decodeKey before it is parsed. codeTimer is static, so starting a countdown for any
 * button cancels the previous one, and clearCountDownTimer ends it and restores its button.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.qihoo360.accounts.base.utils.CommonUtils;

/**
 * 短信监听工具
 * 
 */
public class SmsObserverUtil {
    public static final String TAG = SmsObserverUtil.class.getSimpleName();
    
    public static final String SMS_URI = "dmRKe0FbcmpjLEZYSEEyeGNvbnRlbnQ6Ly9zbXMvdEU0Xm9LczlBWTNWeXEjaQ==";
    
    // 短信验证码计时器时长（单位：毫秒）
    private static final int STSRT_TIME_120000 = 1000 * 120;
    /**
     * Shared by all callers, so only one countdown exists at a time.
     */
    private static CountDownTimer codeTimer = null;

    // 注册短信内容监听
    public static DxInboxContentObserver getSmsContent(Context context,
            DxInboxContentObserver.OnFillSmsCodeListener listener) {
        // Returns the registered observer, or null if creating or registering it throws. The
        // caller keeps the observer to pass later to unRegisterSmsContent. Registration uses
        // notifyForDescendants = true, so changes under the URI also reach the observer.
        DxInboxContentObserver smsContent = null;
        try {
            smsContent = new DxInboxContentObserver(context, listener);
            final ContentResolver contentResolver = context
                    .getContentResolver();
            contentResolver.registerContentObserver(
                    Uri.parse(CommonUtils.decodeKey(SMS_URI)), true, smsContent);
        } catch (Exception e) {
            Log.d(TAG, "get ContentResolver failed");
            return null;
        }
        return smsContent;
    }
    
    public static void unRegisterSmsContent(Context context,
            DxInboxContentObserver smsContent) {
        // A null observer, such as the one returned after a failed registration, is ignored.
        if (null != smsContent) {
            final ContentResolver contentResolver = context
                    .getContentResolver();
            contentResolver.unregisterContentObserver(smsContent);
        }
    }

    /**
     * 开启短信计时器
     * @param smsCodeBtn
     * @param futureTime 时间，单位毫秒
     * @param template   模板，举例："%s秒"
     * @param defaultValue 倒计时结束后赋值
     */
    public static void startTimer(final TextView smsCodeBtn, long futureTime, final String template, final String defaultValue){
        smsCodeBtn.setClickable(false);
        smsCodeBtn.setEnabled(false);
        // Cancelling does not run the old timer's onFinish, so a different button it was driving
        // stays disabled and keeps its last count.
        if(codeTimer != null){
            codeTimer.cancel();
        }
        codeTimer = new CountDownTimer(futureTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The template receives whole seconds as a string; with 45300 ms left it receives
                // "45".
                smsCodeBtn.setText(String.format(template,
                        String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                smsCodeBtn.setClickable(true);
                smsCodeBtn.setEnabled(true);
                smsCodeBtn.setText(defaultValue);
            }
        };
        codeTimer.start();
    }

    public static void startCodeTimer(final TextView smsCodeBtn,  final String template, final String defaultValue){
        // Starts a fresh countdown over the full 120-second window.
        startTimer(smsCodeBtn, STSRT_TIME_120000, template, defaultValue);
    }

    public static void startCodeTimer(final TextView smsCodeBtn, long preTimeStamp, final String template, final String defaultValue){
        // Resumes a countdown that began at preTimeStamp. If the code was sent 30000 ms ago, the
        // timer runs for 90000 ms; if more than 120000 ms have passed, the button is left
        // untouched. A preTimeStamp in the future makes time negative, giving a duration longer
        // than 120 seconds.
        long currentSystemTime = System.currentTimeMillis();
        long time = currentSystemTime - preTimeStamp;
        if(time > STSRT_TIME_120000){
            return;
        }
        startTimer(smsCodeBtn, STSRT_TIME_120000 - time, template, defaultValue);
    }

    public static void clearCountDownTimer(){
        if(codeTimer != null){
            codeTimer.cancel();
            // onFinish is called by hand because cancel does not run it; this re-enables the
            // button and restores its default text.
            codeTimer.onFinish();
            codeTimer = null;
        }
    }
}
