package g3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Base of the Wi-Fi controllers: the application context and its Wi-Fi and connectivity
 * services, looked up once.
 */
public class BasePresenter {

    public static WifiManager wifiManager;
    public static ConnectivityManager connectivityManager;
    protected final Context context;

    public BasePresenter(Context context) {
        this.context = context.getApplicationContext();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
