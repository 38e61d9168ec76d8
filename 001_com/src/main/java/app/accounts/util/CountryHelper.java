package app.accounts.util;

import android.content.Context;
import android.content.SharedPreferences;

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
}
