package app.accounts.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountMaskerTest {

    @Test
    public void masksDomesticAndInternationalNumbersAndLeavesOtherText() {
        assertEquals("138*****678", AccountMasker.maskPhone("13812345678"));
        assertEquals("+86138*****678", AccountMasker.maskPhone("+8613812345678"));
        assertEquals("+1234****9012", AccountMasker.maskPhone("+123456789012"));
        assertEquals("123****890", AccountMasker.maskPhone("1234567890"));
        assertEquals("user@example.com", AccountMasker.maskPhone("user@example.com"));
        assertEquals("", AccountMasker.maskPhone(null));
    }
}
