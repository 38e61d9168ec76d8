package app.accountui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import storage.AccountStorage;

/** The login page opened again follows the way the user last signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountLauncherTest {

    private String actionAfter(String lastLoginType) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AccountStorage(activity).saveLastLoginType(lastLoginType);
        return AccountLauncher.getLoginAction(activity);
    }

    @Test
    public void phoneLoginsReopenTheirPhonePage() {
        assertEquals("qihoo_account_phone_pwd_login_view", actionAfter("PhonePwd"));
        assertEquals("qihoo_account_sms_phone_login_view", actionAfter("SMS"));
    }

    @Test
    public void carrierLoginsReopenTheirCarriersPage() {
        assertEquals("qihoo_account_umc_cu_login_view", actionAfter("cu_login"));
        assertEquals("qihoo_account_umc_ct_login_view", actionAfter("ct_login"));
        assertEquals("qihoo_account_login_view", actionAfter("default_360"));
    }

    @Test
    public void anUnknownWayOpensNoPage() {
        assertNull(actionAfter("WeChat"));
    }
}
