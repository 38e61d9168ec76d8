package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The dialling code (such as "+86") of the last sign-in, offered first on the phone pages. */
public class CountryCodeDetector {
    private static final String PREFS = "qihoo_account_country";
    private static final String KEY_CODE = "country_code";

    private final SharedPreferences prefs;

    public CountryCodeDetector(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(String countryCode) {
        prefs.edit().putString(KEY_CODE, countryCode).apply();
    }

    /** The saved code, or "" when none was saved. */
    public String getCountryCode() {
        return prefs.getString(KEY_CODE, "");
    }
}
