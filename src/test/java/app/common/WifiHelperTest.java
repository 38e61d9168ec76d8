package app.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiHelperTest {

    @Test
    public void securityFlagsMarkANetworkEncryptedAndOnlyTheTwoPointFourBandCounts() {
        assertTrue(WifiHelper.isEncrypted("[WPA2-PSK-CCMP][WPS][ESS]"));
        assertTrue(WifiHelper.isEncrypted("[WEP][ESS]"));
        assertFalse(WifiHelper.isEncrypted("[ESS]"));
        assertFalse(WifiHelper.isEncrypted("[WPS][ESS]"));
        assertFalse(WifiHelper.isEncrypted(null));
        assertTrue(WifiHelper.is24GHz(2412));
        assertFalse(WifiHelper.is24GHz(2400));
        assertFalse(WifiHelper.is24GHz(5180));
    }
}
