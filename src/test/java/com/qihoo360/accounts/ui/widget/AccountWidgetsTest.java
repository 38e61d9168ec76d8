package com.qihoo360.accounts.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseActivity;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.PageJump;
import com.qihoo360.accounts.ui.base.PageJumpImpl;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import views.DialogView;
import views.ListItemView;
import views.OptionDialogView;
import views.ProgressListener;

/**
 * The account pages' common widgets on a real page: the title bar's close button, the password
 * field, and the protocol line whose links open the in-app web page and whose checkbox reports to
 * a listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountWidgetsTest {

    public static class Host extends BaseActivity {
        @Override
        protected void initAllPages() {
            registerPage("page", WidgetPage.class);
            registerPage("qihoo_account_web_view", WebPage.class);
            registerPage("qihoo_account_complete_user_info", CompleteUserInfoViewFragment.class);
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

    public static class WidgetPage extends BaseViewFragment {
        static WidgetPage last;
        View root;
        ProtocolView protocol;

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
            last = this;
            root = inflater.inflate(R.layout.view_fragment_mobile_register_input, container, false);
            new TitleBar(this, root, args);
            protocol = new ProtocolView(this, "Read the <quc>“Terms”</quc> and the <quc>Privacy</quc>", root,
                    "https://accounts.test/terms", "https://accounts.test/privacy");
            return root;
        }
    }

    public static class WebPage extends BaseViewFragment {
        static Bundle lastArgs;

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
            lastArgs = args;
            return new TextView(container.getContext());
        }
    }

    private Host start() {
        return start("page");
    }

    private Host start(String page) {
        Intent intent = new Intent().putExtra("qihoo_account_first_page", page);
        return Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    @Test
    public void protocolLinkOpensItsUrlInTheWebPage() {
        start();
        TextView content = (TextView) WidgetPage.last.root.findViewById(R.id.protocol_content);
        Spanned text = (Spanned) content.getText();
        assertEquals("Read the “Terms” and the Privacy", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(content);
        ShadowLooper.idleMainLooper();
        assertEquals("https://accounts.test/terms", WebPage.lastArgs.getString("url"));
        // Quotes around the link text are dropped from the page title.
        assertEquals("Terms", WebPage.lastArgs.getString("title"));
    }

    @Test
    public void protocolCheckboxReportsToItsListener() {
        start();
        final boolean[] agreed = {false};
        WidgetPage.last.protocol.setProtocolListener(new ProgressListener() {
            @Override
            public void setProgressVisible(boolean visible) {
                agreed[0] = visible;
            }
        });
        CheckBox box = (CheckBox) WidgetPage.last.root.findViewById(R.id.protocol_checkbox);
        assertFalse(WidgetPage.last.protocol.isChecked());
        box.setChecked(true);
        assertTrue(agreed[0]);
        assertTrue(WidgetPage.last.protocol.isChecked());
    }

    @Test
    public void closeOnTheFirstPageCancelsTheSignIn() {
        Host host = start();
        View back = WidgetPage.last.root.findViewById(R.id.qihoo_accounts_top_back);
        View close = WidgetPage.last.root.findViewById(R.id.qihoo_accounts_top_close);
        // The first page has no page to go back to, so it offers close instead of back.
        assertEquals(View.GONE, back.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(host).getResultCode());
    }

    @Test
    public void newPasswordOnTheCompleteInfoPageOpensMasked() {
        Host host = start("qihoo_account_complete_user_info");
        TextView password = (TextView) host.findViewById(R.id.qihoo_accounts_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
