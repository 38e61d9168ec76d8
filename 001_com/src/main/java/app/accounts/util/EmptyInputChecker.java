package app.accounts.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

import app.style.StyleResolver;

/**
 * Checks that a code the user must type (image captcha, SMS or email code) is there; a missing one
 * shows its message and gives false.
 */
public class EmptyInputChecker {

    private static boolean check(Context context, String value, int messageId) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value.trim())) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, messageId));
            return false;
        }
        return true;
    }

    public static boolean checkImageCaptcha(Context context, String captcha) {
        return check(context, captcha, R.string.qihoo_accounts_dialog_error_empty_captcha);
    }

    public static boolean isValidCaptcha(Context context, String captcha) {
        return checkImageCaptcha(context, captcha);
    }

    /** The message names a voice code when the code was sent by a voice call. */
    public static boolean checkSmsCode(Context context, String code, boolean voice) {
        return check(context, code, voice ? R.string.qihoo_accounts_voice_code_empty : R.string.qihoo_accounts_sms_code_empty);
    }

    public static boolean checkEmailCode(Context context, String code) {
        return check(context, code, R.string.qihoo_accounts_email_code_empty);
    }
}
