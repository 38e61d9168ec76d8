package app.login;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.ui.MainAccountListener;
import com.qihoo.smarthome.sweeper.ui.SplashActivity;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.accountui.AccountLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The carriers' one-tap pages as QuickLogin opens them when a carrier gives the SIM's number (the
 * carrier stand-ins never do): each page opens with its carrier's texts, and its Login button hands
 * the sign-in to its carrier, whose error the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapPagesTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachCarriersPageSendsItsLoginToTheCarrier() {
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        for (String way : new String[]{"cm_login", "ct_login", "cu_login"}) {
            while (shadowOf(app).getNextStartedActivity() != null) {
                // Drops what the splash started.
            }
            Bundle args = new Bundle();
            args.putBoolean("qihoo_account_is_full_page", false);
            QuickLogin.AccountListener listener = new QuickLogin.AccountListener(new MainAccountListener());
            if (way.equals("cm_login")) {
                AccountLauncher.launchCmUmcLogin(splash, args, "138****0000", listener, 0);
            } else if (way.equals("ct_login")) {
                AccountLauncher.launchCtUmcLogin(splash, args, "133****0000", listener, 0);
            } else {
                AccountLauncher.launchCuUmcLogin(splash, args, "130****0000", listener, 0);
            }
            AddAccountActivity page = Robolectric.buildActivity(AddAccountActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            idle();
            String carrier = way.equals("cm_login") ? "China Mobile" : way.equals("ct_login") ? "China Telecom" : "China Unicom";
            assertEquals(carrier + " verifies this number", ((TextView) page.findViewById(R.id.qihoo_accounts_umc_login_tips)).getText().toString());
            assertEquals(carrier + " terms of service", ((TextView) page.findViewById(R.id.protocol_content)).getText().toString());
            page.findViewById(R.id.protocol_checkbox).performClick();
            ShadowToast.reset();
            page.findViewById(R.id.login_btn).performClick();
            idle();
            String shown = ShadowToast.getTextOfLatestToast();
            assertTrue(way + ": " + shown, shown != null && shown.contains("Something went wrong"));
        }
    }
}
