package com.q360.lannonex.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.q360.lannonex.api.bean.WifiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.services.ServiceHub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiListPopupTest {

    private static WifiBean network(String name, int frequency, int security) {
        WifiBean bean = new WifiBean();
        bean.setWifiName(name);
        bean.setFrequency(frequency);
        bean.setSecurity(security);
        return bean;
    }

    @Test
    public void onlyJoinable24GhzNetworksReachTheListener() {
        ServiceHub.init(RuntimeEnvironment.getApplication(), null);
        final List<String> picked = new ArrayList<>();
        WifiListPopup popup = new WifiListPopup(RuntimeEnvironment.getApplication(),
                (holder, bean, position) -> picked.add(bean.getWifiName()), 0);

        popup.onItemClick(null, network("home-5g", 5180, 1), 0);
        popup.onItemClick(null, network("office-eap", 2437, 2), 1);
        popup.onItemClick(null, network("home", 2437, 1), 2);

        assertEquals(1, picked.size());
        assertEquals("home", picked.get(0));
    }
}
