package com.qihoo360.accounts.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

import views.AuthClickView;
import views.DialogView;
import views.ListItemView;
import views.OauthHandler;
import views.OptionDialogView;

/**
 * The other sign-in ways under a sign-in form: the registered ways are listed with their texts,
 * and a tap starts one only after the user has accepted the protocol.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginWaysTest {

    public static class Host extends BaseActivity {
        @Override
        protected void initAllPages() {
            registerPage("page", Page.class);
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

    public static class Page extends BaseViewFragment {
        static Page last;
        View root;
        LoginInputController ways;

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
            last = this;
            root = inflater.inflate(R.layout.view_fragment_qihoo_account_login_view, container, false);
            ways = new LoginInputController(this, root);
            ways.setArguments(args);
            return root;
        }
    }

    @Test
    public void aWayStartsOnlyOnceTheProtocolIsAccepted() throws InterruptedException {
        Intent intent = new Intent().putExtra("qihoo_account_first_page", "page");
        Robolectric.buildActivity(Host.class, intent).setup();
        final List<String> started = new ArrayList<>();
        LoginInputController ways = Page.last.ways;
        ways.setListener(new AuthClickView.AuthCallback() {
            @Override
            public void onAuthResult(String tag, OauthHandler handler) {
                started.add(tag);
            }
        });
        // The page's own way is not offered again. With more than four ways, the app's own ways
        // (phone and password, SMS code) fill the top row and WeChat, QQ and Weibo the row below.
        ways.refreshLoginWays("qihoo_account_login_view");
        LinearLayout list = (LinearLayout) Page.last.root.findViewById(R.id.auth_login_input_layout);
        assertEquals(2, list.getChildCount());
        LinearLayout social = (LinearLayout) Page.last.root.findViewById(R.id.auth_login_input_layout_bottom);
        assertEquals(3, social.getChildCount());
        View sms = list.getChildAt(1);
        TextView name = (TextView) sms.findViewById(R.id.qihoo_accounts_login_way_text);
        assertEquals("Sign in with a phone code", name.getText().toString());

        sms.performClick();
        assertTrue(started.isEmpty());

        ways.setProgressVisible(true);
        // Taps within a second of the last one are dropped as repeats.
        Thread.sleep(1100);
        sms.performClick();
        assertEquals(List.of("SMS"), started);
    }
}
