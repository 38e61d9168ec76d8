package account;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import app.common.LocaleUtils;

/**
 * The language the app asks web pages for, in the "lang_COUNTRY" form that the account pages
 * take (for example "zh_CN").
 */
public class LanguageHelper {

    /**
     * The app's current locale (the one saved in the app, else the system's); defaultLang when the
     * locale has no language.
     */
    public static String getAcceptLanguage(Context context, String defaultLang) {
        Locale locale = LocaleUtils.getCurrentLocale(context);
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return defaultLang;
        }
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }
}
