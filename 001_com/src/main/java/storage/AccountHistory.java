package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.ui.base.model.Country;

/** The last phone number that signed in (or registered), with its country, kept for the next sign-in. */
public class AccountHistory {
    private static final String PREFS = "qihoo_account_history";

    private final SharedPreferences prefs;

    public AccountHistory(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void save(AccountHistoryItem item) {
        Country c = item.getCountry();
        SharedPreferences.Editor editor = prefs.edit().putString("phone", item.getPhone());
        if (c != null) {
            editor.putString("country_name", c.getName())
                    .putString("country_code", c.getCountryCode())
                    .putString("country_pattern", c.getPattern())
                    .putString("country_short", c.getCode());
        }
        editor.apply();
    }

    /** The last saved number, or null when none was saved. */
    public AccountHistoryItem getLast() {
        String phone = prefs.getString("phone", null);
        if (phone == null) {
            return null;
        }
        Country country = null;
        if (prefs.contains("country_code")) {
            country = new Country(prefs.getString("country_name", ""), prefs.getString("country_code", ""),
                    prefs.getString("country_pattern", ""), prefs.getString("country_short", ""));
        }
        return new AccountHistoryItem(phone, country);
    }
}
