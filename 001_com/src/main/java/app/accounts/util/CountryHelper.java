package app.accounts.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.model.Country;

/**
 * The country the account pages start with: the last one the user chose, else China (+86).
 */
public class CountryHelper {
    private static final String PREFS = "qihoo_account_country";
    private static final String KEY_NAME = "name";
    private static final String KEY_CODE = "country_code";
    private static final String KEY_PATTERN = "pattern";
    private static final String KEY_SHORT = "code";
    private static final String KEY_LIST = "country_list";

    private static Country current;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Country defaultCountry(Context context) {
        if (current == null) {
            current = loadCountryInfo(context);
        }
        return current;
    }

    public static Country getDefaultCountry(Context context) {
        return defaultCountry(context);
    }

    public static Country loadCountryInfo(Context context) {
        SharedPreferences sp = prefs(context);
        return new Country(sp.getString(KEY_NAME, ""), sp.getString(KEY_CODE, "+86"),
                sp.getString(KEY_PATTERN, "\\s*[0-9]{5,15}"), sp.getString(KEY_SHORT, ""));
    }

    public static void saveCountryInfo(Context context, Country country) {
        if (country == null) {
            return;
        }
        current = country;
        prefs(context).edit()
                .putString(KEY_NAME, country.getName())
                .putString(KEY_CODE, country.getCountryCode())
                .putString(KEY_PATTERN, country.getPattern())
                .putString(KEY_SHORT, country.getCode())
                .apply();
    }

    /** Keeps the country in use for the next start. */
    public static void saveDefaultCountry(Context context) {
        if (current != null) {
            saveCountryInfo(context, current);
        }
    }

    /** The country in use when the full number starts with its code, else null. */
    public static Country findByMobile(Context context, String mobile) {
        Country c = defaultCountry(context);
        if (mobile == null || c == null || TextUtils.isEmpty(c.getCountryCode())) {
            return null;
        }
        return mobile.startsWith(c.getCountryCode()) ? c : null;
    }

    /** The country list the service sent last (JSON), or null before the first. */
    public static String loadCountryList(Context context) {
        return prefs(context).getString(KEY_LIST, null);
    }

    public static void saveCountryList(Context context, String json) {
        prefs(context).edit().putString(KEY_LIST, json).apply();
    }
}
