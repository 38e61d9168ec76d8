package app.accounts.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

import app.style.StyleResolver;

/**
 * Checks a new password before it is sent: 6 to 20 characters, no spaces or Chinese characters,
 * not one character repeated and not a run such as "123456" or "abcdef". A bad one shows its
 * message and gives false.
 */
public class PasswordChecker {
    static final int MIN_LENGTH = 6;
    static final int MAX_LENGTH = 20;

    public static boolean checkPassword(Context context, String password) {
        int error = findError(password);
        if (error != 0) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, error));
            return false;
        }
        return true;
    }

    /** The message of the first rule the password breaks, or 0 when it keeps them all. */
    static int findError(String password) {
        if (TextUtils.isEmpty(password)) {
            return R.string.qihoo_accounts_valid_password_error_null;
        }
        if (TextUtils.isEmpty(password.trim())) {
            return R.string.qihoo_accounts_valid_password_error_blank;
        }
        if (password.matches(".*\\s.*")) {
            return R.string.qihoo_accounts_valid_password_error_blankspace;
        }
        if (password.matches(".*[\\u4e00-\\u9fa5].*")) {
            return R.string.qihoo_accounts_valid_password_error_chinese;
        }
        if (password.length() < MIN_LENGTH) {
            return R.string.qihoo_accounts_valid_password_error_length_short;
        }
        if (password.length() > MAX_LENGTH) {
            return R.string.qihoo_accounts_valid_password_error_length_long;
        }
        if (isSameChars(password)) {
            return R.string.qihoo_accounts_valid_password_error_samechars;
        }
        if (isContinuous(password)) {
            return R.string.qihoo_accounts_valid_password_error_continuous;
        }
        return 0;
    }

    private static boolean isSameChars(String s) {
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != s.charAt(0)) {
                return false;
            }
        }
        return true;
    }

    /** Each character one above (or each one below) the one before it. */
    private static boolean isContinuous(String s) {
        int step = s.charAt(1) - s.charAt(0);
        if (step != 1 && step != -1) {
            return false;
        }
        for (int i = 2; i < s.length(); i++) {
            if (s.charAt(i) - s.charAt(i - 1) != step) {
                return false;
            }
        }
        return true;
    }
}
