package standin;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's Wi-Fi, the part that the system does under the app: the 2.4 GHz networks a scan
 * sees, and joining one, announced as the system announces it.
 */
public final class PhoneWifi {

    private PhoneWifi() {
    }

    private static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    /** The networks that the next scans find. */
    public static void sees(String... names) {
        List<ScanResult> results = new ArrayList<>();
        for (String name : names) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            result.BSSID = "02:00:00:00:00:0" + results.size();
            result.frequency = 2437;
            result.level = -50 - results.size();
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            results.add(result);
        }
        shadowOf(wifi()).setScanResults(results);
    }

    /**
     * The system answers the app's requests for a network: the phone is on this one, and each
     * waiting request hears that it is available.
     */
    public static void grantRequests(String name, int networkId, String address) throws UnknownHostException {
        join(name, networkId, address);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
            callback.onAvailable(ShadowNetwork.newInstance(networkId));
        }
    }

    /** The phone is on this network with this address; the system's broadcast tells the app. */
    public static void join(String name, int networkId, String address) throws UnknownHostException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(name);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setInetAddress(InetAddress.getByName(address));
        shadowOf(wifi()).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                1, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, network)
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
    }
}
