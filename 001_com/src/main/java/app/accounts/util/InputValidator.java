package app.accounts.util;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.R;

import java.util.regex.Pattern;

import app.style.StyleResolver;

/**
 * Checks what the user typed on the account pages; a wrong entry shows its message and gives false.
 */
public class InputValidator {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean checkEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, R.string.qihoo_accounts_email_empty));
            return false;
        }
        if (!EMAIL.matcher(email.trim()).matches()) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, R.string.qihoo_accounts_email_invalid));
            return false;
        }
        return true;
    }

    /**
     * Checks a phone number against the country's pattern; an empty pattern accepts any digits.
     */
    public static boolean checkPhone(Context context, String phone, String countryCode, String pattern) {
        if (TextUtils.isEmpty(phone)) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, R.string.qihoo_accounts_phone_empty));
            return false;
        }
        String regex = TextUtils.isEmpty(pattern) ? "\\s*[0-9]{5,15}" : pattern;
        if (!Pattern.matches(regex, phone)) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, R.string.qihoo_accounts_phone_invalid));
            return false;
        }
        return true;
    }

    /** The same pattern check as checkPhone, without a message. */
    public static boolean isPhoneValid(Context context, String phone, String pattern) {
        String regex = TextUtils.isEmpty(pattern) ? "\\s*[0-9]{5,15}" : pattern;
        return !TextUtils.isEmpty(phone) && Pattern.matches(regex, phone);
    }

    public static boolean checkLoginName(Context context, String name) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            MessageHelper.getInstance().show(context, StyleResolver.getText(context, R.string.qihoo_accounts_login_name_empty));
            return false;
        }
        return true;
    }
}
