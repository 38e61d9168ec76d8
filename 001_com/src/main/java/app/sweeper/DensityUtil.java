package app.sweeper;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's build switches and channel, as the start and the main screen read them. This build is
 * the domestic ("Default") one: the splash and the store entry are on.
 */
public class DensityUtil {

    private static final boolean OVERSEAS = TextUtils.equals("Default", "Overseas");

    /** Day stamps as yyyyMMdd (log lines, share dates). */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    public static boolean isSplashEnabled() {
        return !OVERSEAS;
    }

    public static boolean isStoreEntryVisible() {
        return !OVERSEAS;
    }

    /**
     * The channel that SweeperApplication keeps in "smart_home_app" under "channel_id".
     */
    public static String getChannelName(Context context) {
        SharedPreferences sh = context.getSharedPreferences("smart_home_app", Context.MODE_PRIVATE);
        return sh.getString("channel_id", "");
    }

    /**
     * Converts density-independent pixels to whole pixels, rounded to the nearest one.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * True while one of the app's own tasks still holds an activity.
     */
    public static boolean isAppRunning(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        for (android.app.ActivityManager.AppTask task : am.getAppTasks()) {
            if (task.getTaskInfo().numActivities > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The phone's IMEI, or "" where the platform keeps it from the app (no permission, no modem).
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager != null ? manager.getImei() : null;
            return imei != null ? imei : "";
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    /**
     * Styled text from HTML markup, read in the legacy mode.
     */
    public static android.text.Spanned fromHtml(String html) {
        return android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY);
    }
}
