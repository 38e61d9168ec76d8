package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.security.KeyPair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Key exchange job: both sides of an ECDH exchange derive the same 16-char AES key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EcdhUtilTest {

    @Test
    public void bothSidesDeriveSameKey() {
        KeyPair app = EcdhUtil.generateKeyPair();
        KeyPair device = EcdhUtil.generateKeyPair();
        assertNotNull(app);

        String appKey = EcdhUtil.deriveSharedKey(app, EcdhUtil.encodePublicKey(device.getPublic()));
        String deviceKey = EcdhUtil.deriveSharedKey(device, EcdhUtil.encodePublicKey(app.getPublic()));

        assertEquals(16, appKey.length());
        assertEquals(appKey, deviceKey);
    }
}
