package util2;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import bootstrap.AppContextHolder;

/**
 * System version and network state checks of the network-configuration flow.
 */
public class NetworkUtils {

    public static boolean isAndroid9OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isApi29OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroid12OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /** Runtime permissions exist from Android 6. */
    public static boolean needCheckPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Network.bindSocket(Socket) exists from Android 6. */
    public static boolean supportsBindSocket() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Joining a given Wi-Fi through a network specifier exists from Android 10. */
    public static boolean isWifiConnectSupported() {
        return isApi29OrAbove();
    }

    /** A web view loads its links itself while the phone is online. */
    public static boolean shouldSkipOverride() {
        return isNetworkAvailable();
    }

    public static boolean isTablet() {
        Context context = AppContextHolder.getContext();
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(AppContextHolder.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork(AppContextHolder.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
