package app.accounts.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Three values the email activation pages hand on to each other (mail site, account and
 * password), kept until the activation page clears them.
 */
public class ClientConfig {
    private static final String PREFS = "qihoo_account_client_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getClientId(Context context) {
        return prefs(context).getString("client_id", "");
    }

    public static void setClientId(Context context, String value) {
        prefs(context).edit().putString("client_id", value).apply();
    }

    public static String getClientSecret(Context context) {
        return prefs(context).getString("client_secret", "");
    }

    public static void setClientSecret(Context context, String value) {
        prefs(context).edit().putString("client_secret", value).apply();
    }

    public static String getChannel(Context context) {
        return prefs(context).getString("channel", "");
    }

    public static void setChannel(Context context, String value) {
        prefs(context).edit().putString("channel", value).apply();
    }
}
