package wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bootstrap.SdkCore;

/**
 * Receives the Wi-Fi broadcasts that bootstrap.SdkInitializer registers (on/off, connection state,
 * scan results) and hands each intent to the SDK's listeners of event 6 (the Wi-Fi state).
 */
public class WifiStateReceiver extends BroadcastReceiver {
    public static final int EVENT_WIFI_STATE = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        SdkCore.eventDispatcher.dispatch(EVENT_WIFI_STATE, intent);
    }
}
