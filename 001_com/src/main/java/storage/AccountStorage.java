package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the account pages keep between sign-ins.
 */
public class AccountStorage {
    private static final String PREFS = "qihoo_account_storage";
    private static final String KEY_LEAK_NOTIFIED = "leak_pwd_notified";

    private final SharedPreferences prefs;

    public AccountStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Records that the user was told the password leaked. */
    public void markNotified() {
        prefs.edit().putBoolean(KEY_LEAK_NOTIFIED, true).apply();
    }
}
