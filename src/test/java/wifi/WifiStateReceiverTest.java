package wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import bootstrap.SdkCore;
import events.EventListener;

/** Wi-Fi broadcasts reach the SDK's listeners of the Wi-Fi state event (6), as ApConnectModelImpl expects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiStateReceiverTest {

    @Test
    public void aWifiBroadcastIsHandedToTheWifiStateListeners() {
        final List<Object> received = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(int requestCode, Object obj) {
                received.add(obj);
            }

            @Override
            public void onRemoved() {
            }
        };
        SdkCore.eventDispatcher.addListener(6, listener);
        try {
            Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            new WifiStateReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
            assertEquals(1, received.size());
            assertSame(intent, received.get(0));
        } finally {
            SdkCore.eventDispatcher.removeListener(6, listener);
        }
    }
}
