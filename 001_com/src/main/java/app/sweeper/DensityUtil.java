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

    public static boolean isMallAvailable() {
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

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** Scale-independent pixels (text sizes) to whole pixels, rounded to the nearest one. */
    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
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

    /** Domestic build: the mainland server and its pages. */
    public static boolean isMainland() {
        return !OVERSEAS;
    }

    /** Domestic build: the account page shows other settings and the login history. */
    public static boolean isFullFeatureMode() {
        return !OVERSEAS;
    }

    /** Domestic build: robots are shared through WeChat too (the invite page loads model aliases). */
    public static boolean isEnabled() {
        return !OVERSEAS;
    }

    /** Domestic build: the service line can be dialled straight from a message. */
    public static boolean isDialSupported() {
        return !OVERSEAS;
    }

    /** A debuggable install (the test entries' toasts). */
    public static boolean isDebugBuild() {
        return false;
    }

    public static void setVisibility(int visibility, android.view.View... views) {
        for (android.view.View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void applyVisibility(int visibility, android.view.View... views) {
        setVisibility(visibility, views);
    }

    public static void setVisibility(android.view.View view, int visibility) {
        setVisibility(visibility, view);
    }

    public static void setViewVisibility(android.view.View view, int visibility) {
        setVisibility(visibility, view);
    }

    public static boolean canResolveIntent(Context context, android.content.Intent intent) {
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * True where WebView has removeJavascriptInterface (API 11 on): the page's JS interfaces are
     * registered and the platform's default ones removed.
     */
    public static boolean isLegacyWebView() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

    /** The image of a "data:image/...;base64,..." link, or null when it is not one. */
    public static android.graphics.Bitmap decodeDataUri(String dataUri) {
        int comma = dataUri == null ? -1 : dataUri.indexOf(',');
        if (comma < 0 || !dataUri.substring(0, comma).endsWith(";base64")) {
            return null;
        }
        try {
            byte[] bytes = android.util.Base64.decode(dataUri.substring(comma + 1), android.util.Base64.DEFAULT);
            return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Saves the bitmap in the gallery and gives its content Uri to share, or null. */
    public static android.net.Uri createShareUri(Context context, android.graphics.Bitmap bitmap, String title) {
        String uri = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, null);
        return uri != null ? android.net.Uri.parse(uri) : null;
    }

    /**
     * The url with lang=LANG added at its end, so that the pages' hash routes
     * ("#/get_parts?model=...") read it with their other parameters.
     */
    public static String addLangParam(String url, String lang) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "lang=" + lang;
    }
}
