package com.qihoo360.accounts.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.p.BasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import views.DialogView;
import views.ListItemView;
import views.OptionDialogView;

/**
 * The account pages' host: it opens the start page, stacks a page opened for a result, hands the
 * result back to the page below and finishes once the start page goes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountPageStackTest {

    static final List<String> events = new ArrayList<>();

    public static class Host extends BaseActivity {
        @Override
        protected void initAllPages() {
            registerPage("login", LoginPage.class);
            registerPage("register", RegisterPage.class);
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
        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
            TextView tv = new TextView(container.getContext());
            tv.setText(getKey());
            return tv;
        }
    }

    @BindPresenter(LoginPresenter.class)
    public static class LoginPage extends Page {
    }

    @BindPresenter(RegisterPresenter.class)
    public static class RegisterPage extends Page {
    }

    public static class LoginPresenter extends BasePresenter<LoginPage> {
        static LoginPresenter last;
        LoginPage page;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            last = this;
            page = view;
            events.add("login created");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("login result " + requestCode + " " + resultCode + " " + data.getStringExtra("account"));
        }
    }

    public static class RegisterPresenter extends BasePresenter<RegisterPage> {
        static RegisterPresenter last;
        RegisterPage page;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            last = this;
            page = view;
            events.add("register created");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            events.add("register destroyed" + (view == null ? "" : " with its view"));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            events.add("register result " + requestCode + " " + resultCode + " " + data.getStringExtra("account"));
        }

        void registered(String account) {
            controller.backToPreviousPage(Activity.RESULT_OK, new Intent().putExtra("account", account));
        }
    }

    @Test
    public void pageOpenedForResultHandsItsResultToThePageBelow() {
        events.clear();
        Intent start = new Intent().putExtra("qihoo_account_first_page", "login");
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class, start).setup();
        Host host = controller.get();
        assertTrue(LoginPresenter.last.page.isFirstPage());

        LoginPresenter.last.navigateForResult("register", new Bundle(), 7);
        assertEquals("register", RegisterPresenter.last.page.getKey());
        assertTrue(!RegisterPresenter.last.page.isFirstPage());
        assertEquals(2, host.getContentLayout().getChildCount());

        RegisterPresenter.last.registered("13800000000");
        assertEquals(List.of("login created", "register created", "register destroyed",
                "login result 7 " + Activity.RESULT_OK + " 13800000000"), events);

        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void dialogPageClosedOverAnotherDialogPageHandsItsResultToIt() {
        events.clear();
        Intent start = new Intent().putExtra("qihoo_account_first_page", "login");
        Robolectric.buildActivity(Host.class, start).setup();
        Bundle dialog = new Bundle();
        dialog.putBoolean("qihoo_account_be_cover", false);
        LoginPresenter.last.navigateForResult("register", dialog, 7);
        RegisterPresenter.last.navigateForResult("register", dialog, 8);

        RegisterPresenter.last.registered("13800000000");
        assertEquals("register result 8 " + Activity.RESULT_OK + " 13800000000", events.get(events.size() - 1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void openingAnUnregisteredPageFails() {
        Intent start = new Intent().putExtra("qihoo_account_first_page", "login");
        Host host = Robolectric.buildActivity(Host.class, start).setup().get();
        host.openPage("qihoo_account_web_view", null, 1);
    }
}
