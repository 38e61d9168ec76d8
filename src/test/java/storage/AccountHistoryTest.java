package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qihoo360.accounts.ui.base.model.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * After a phone sign-in the account pages remember how the user signed in, the number with its
 * country, and the dialling code; the next sign-in page offers them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountHistoryTest {

    @Test
    public void thePhoneSignInIsOfferedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(new AccountHistory(context).getLast());
        assertEquals("", new AccountStorage(context).getLastLoginType());
        assertEquals("", new CountryCodeDetector(context).getCountryCode());

        Country uk = new Country("United Kingdom", "+44", "\\s*[0-9]{9,10}", "GB");
        new AccountHistory(context).save(new AccountHistoryItem("7700900123", uk));
        new AccountStorage(context).saveLastLoginType("PhonePwd");
        new CountryCodeDetector(context).save("+44");

        AccountHistoryItem last = new AccountHistory(context).getLast();
        assertEquals("7700900123", last.getPhone());
        assertEquals("United Kingdom", last.getCountry().getName());
        assertEquals("+44", last.getCountry().getCountryCode());
        assertEquals("\\s*[0-9]{9,10}", last.getCountry().getPattern());
        assertEquals("PhonePwd", new AccountStorage(context).getLastLoginType());
        assertEquals("+44", new CountryCodeDetector(context).getCountryCode());
    }

    @Test
    public void aLaterSignInReplacesTheEarlierNumber() {
        Context context = RuntimeEnvironment.getApplication();
        Country cn = new Country("China", "+86", "\\s*1[0-9]{10}", "CN");
        new AccountHistory(context).save(new AccountHistoryItem("13800000000", cn));
        new AccountHistory(context).save(new AccountHistoryItem("13900000000", null));

        AccountHistoryItem last = new AccountHistory(context).getLast();
        assertEquals("13900000000", last.getPhone());
    }
}
