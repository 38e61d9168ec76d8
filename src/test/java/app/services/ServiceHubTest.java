package app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import config.ConfigStore;
import events.EventListener;

/** ServiceHub makes each service class once, sets it up and files it under its kind. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceHubTest {
    static Object lastHost;

    public static class Navigation implements NavigationService {
        @Override public void init(Context context, Object host) { lastHost = host; }
        @Override public void openPairingPage(Activity host, String productId, String category) { }
        @Override public void openResultPage(Activity host, String outcome, String productId) { }
    }

    @Before
    public void noDeviceServiceYet() {
        // The hub's services are static; an earlier test that starts the app leaves its device service set.
        ReflectionHelpers.setStaticField(ServiceHub.class, "deviceService", null);
        // Its bus too: a configuration page that an earlier test left open stays registered on it.
        ServiceHub.configStore = null;
    }

    @Test
    public void servicesAreCreatedSetUpAndTheBusSurvivesAgainInit() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceHub.init(context, "host-settings", Navigation.class);

        assertTrue(ServiceHub.isReady());
        assertTrue(ServiceHub.getNavigationService() instanceof Navigation);
        assertEquals("host-settings", lastHost);
        assertNull(ServiceHub.getDeviceService());

        ConfigStore bus = ServiceHub.configStore;
        List<Object> received = new ArrayList<>();
        bus.register(5, new EventListener() {
            @Override public void onEvent(int code, Object value) { received.add(value); }
            @Override public void onRemoved() { }
        });
        bus.put(5, true);
        bus.post(6, "other code");
        assertEquals(1, received.size());

        ServiceHub.init(context, "again", Navigation.class);
        assertSame(bus, ServiceHub.configStore);
        bus.post(5, "still registered");
        assertEquals(2, received.size());
    }
}
