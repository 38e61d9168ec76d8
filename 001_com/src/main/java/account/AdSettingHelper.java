package account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether business ads may be shown, per user (qid): 1 shows, 0 hides, -1 means the user has not
 * chosen, and the default state (shown) applies.
 */
public class AdSettingHelper {
    private static final String PREFS_NAME = "business_ad_settings";

    public static int getAdState(Context context, String qid) {
        return prefs(context).getInt("ad_state_" + qid, -1);
    }

    public static void setAdState(Context context, String qid, int state) {
        prefs(context).edit().putInt("ad_state_" + qid, state).apply();
    }

    public static int getDefaultAdState(Context context) {
        return 1;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
