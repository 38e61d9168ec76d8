package com.q360.lanprot.core.presenter;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import binding.WifiPasswordBinding;

import static org.junit.Assert.assertEquals;

/**
 * The device password page's text: an open network (or no scan result) asks the owner to set a
 * password, a secured one asks for the password from the first binder.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiPasswordPresenterTest {

    private String titleFor(String capabilities) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WifiPasswordBinding binding = new WifiPasswordBinding() {
        };
        binding.title = new TextView(page);
        binding.description = new TextView(page);
        WifiPasswordPresenter presenter = new WifiPasswordPresenter();
        presenter.attach(page, binding);
        ScanResult scan = null;
        if (capabilities != null) {
            scan = new ScanResult();
            scan.capabilities = capabilities;
        }
        presenter.setScanResult(scan);
        return binding.title.getText().toString();
    }

    @Test
    public void openAndSecuredNetworksAskForDifferentPasswords() {
        String set = "\u8bf7\u8bbe\u7f6e\u4f7f\u7528\u5bc6\u7801";
        String enter = "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u5bc6\u7801";
        assertEquals(set, titleFor(null));
        assertEquals(set, titleFor("[ESS]"));
        assertEquals(enter, titleFor("[WPA2-PSK-CCMP][ESS]"));
    }
}
