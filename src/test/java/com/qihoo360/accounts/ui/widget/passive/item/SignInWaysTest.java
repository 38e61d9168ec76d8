package com.qihoo360.accounts.ui.widget.passive.item;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.sweeper.qucutils.ILoginCallback;
import com.qihoo360.accounts.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.login.QuickLogin;

/**
 * The sign-in page as the app opens it (QuickLogin.login, as SplashActivity does) lists the account
 * SDK's own ways from its item factory (phone and password, SMS code, QQ, Weibo); choosing SMS
 * once the licence is accepted opens the SMS sign-in page; a way nobody provides is not offered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInWaysTest {

    static class Callback implements ILoginCallback {
        @Override
        public boolean onSuccess(Activity activity, UserInfo userInfo) {
            return true;
        }

        @Override
        public boolean onError(int errorType, int errorCode, String errorMessage) {
            return false;
        }
    }

    private static View findText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickableAncestor(View view) {
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theSignInPageOffersTheSdkWaysAndSmsOpensTheSmsPage() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        QuickLogin.login(splash, 0, new Callback());
        Intent intent = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity page = (Activity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = page.getWindow().getDecorView();
        assertNull(root.findViewById(R.id.qihoo_account_sms_hint));

        assertNotNull(findText(root, page.getString(R.string.qihoo_accounts_quick_login_phone_pwd)));
        assertNotNull(findText(root, page.getString(R.string.qihoo_accounts_quick_login_qq)));
        assertNotNull(findText(root, page.getString(R.string.qihoo_accounts_quick_login_sina)));
        View sms = findText(root, page.getString(R.string.qihoo_accounts_quick_login_phone));
        assertNotNull(sms);

        CheckBox licence = (CheckBox) root.findViewById(R.id.protocol_checkbox);
        licence.setChecked(true);
        // the account pages drop a tap within a second of any earlier one (ClickGuard)
        Thread.sleep(1100);
        clickableAncestor(sms).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the SMS sign-in page's own hint
        assertNotNull(root.findViewById(R.id.qihoo_account_sms_hint));
    }

    @Test
    public void onlyWaysWithAnItemAreCreated() {
        assertNotNull(PassiveShowItemFactory.getInstance().create("SMS"));
        assertNull(PassiveShowItemFactory.getInstance().create("sina"));
    }
}
