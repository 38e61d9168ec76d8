package com.qihoo360.accounts.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseActivity;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.PageJump;
import com.qihoo360.accounts.ui.base.PageJumpImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import views.DialogView;
import views.ListItemView;
import views.OptionDialogView;

/**
 * The send-code item of the account pages: its button asks for a code, then counts down and offers
 * another code when the wait is over; a sent code hides the picture code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SendCodeWidgetTest {

    public static class Host extends BaseActivity {
        @Override
        protected void initAllPages() {
            registerPage("sms", SmsPage.class);
        }

        @Override
        protected Class<? extends ListItemView> getPageConfigClass() {
            return null;
        }

        @Override
        protected Class<? extends OptionDialogView> getSessionClass() {
            return null;
        }

        @Override
        protected PageJump createPageJump() {
            return new PageJumpImpl(this);
        }

        @Override
        protected Class<? extends DialogView> getAppConfigClass() {
            return null;
        }

        @Override
        protected Class<? extends OptionDialogView> getAccountInfoClass() {
            return null;
        }
    }

    public static class SmsPage extends BaseViewFragment {
        static SmsPage last;
        View root;
        CaptchaWidget captcha;
        PrimaryPopupItem code;

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
            last = this;
            root = inflater.inflate(R.layout.view_fragment_bind_mobile, container, false);
            captcha = new CaptchaWidget(this, root);
            code = new PrimaryPopupItem(this, root, captcha);
            return root;
        }
    }

    private Host start(String page) {
        Intent intent = new Intent().putExtra("qihoo_account_first_page", page);
        return Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    @Test
    public void sendCodeButtonCountsDownThenOffersAnotherCode() {
        start("sms");
        final int[] sends = {0};
        SmsPage page = SmsPage.last;
        page.code.setSendListener(new com.qihoo360.accounts.ui.base.p.ActionCallback() {
            @Override
            public void call() {
                sends[0]++;
            }
        });
        TextView send = (TextView) page.root.findViewById(R.id.qihoo_accounts_send_sms_code);
        send.performClick();
        assertEquals(1, sends[0]);

        page.captcha.setVisibility(View.VISIBLE);
        page.code.startCountDown();
        // A sent code makes the picture code unnecessary.
        assertFalse(page.captcha.isVisible());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().startsWith("Resend in "));

        ShadowLooper.idleMainLooper(121, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals("Get code", send.getText().toString());
    }
}
