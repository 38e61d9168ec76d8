package com.qihoo360.accounts.ui.base.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.BaseActivity;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.BindPresenter;
import com.qihoo360.accounts.ui.base.PageJump;
import com.qihoo360.accounts.ui.base.PageJumpImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import views.DialogView;
import views.ListItemView;
import views.MultiBindView;
import views.OptionDialogView;

/**
 * The multi-bind page: its tips show once the page is up, and continuing with the protocol
 * accepted hands the number back to the bind page, which asked for it with request code 170.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiBindPresenterTest {

    public static class Host extends BaseActivity {
        @Override
        protected void initAllPages() {
            registerPage("bind", BindPage.class);
            registerPage("qihoo_account_multi_bind_view", MultiBindPage.class);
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
            return new TextView(container.getContext());
        }
    }

    @BindPresenter(BindPagePresenter.class)
    public static class BindPage extends Page {
    }

    @BindPresenter(MultiBindPresenter.class)
    public static class MultiBindPage extends Page implements MultiBindView {
        static MultiBindPage last;
        String prompt;
        boolean protocolChecked;
        ActionCallback continueAction;

        @Override
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
            last = this;
            return super.onCreateView(inflater, container, args);
        }

        @Override
        public void showPrompt(String prompt) {
            this.prompt = prompt;
        }

        @Override
        public boolean isProtocolChecked() {
            return protocolChecked;
        }

        @Override
        public void onContinueButtonClick(ActionCallback action) {
            continueAction = action;
        }
    }

    public static class BindPagePresenter extends BasePresenter<BindPage> {
        static BindPagePresenter last;
        String returnedMobile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            last = this;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 170 && resultCode == Activity.RESULT_OK) {
                returnedMobile = data.getStringExtra("data");
            }
        }
    }

    @Test
    public void continuingWithTheProtocolAcceptedReturnsTheNumber() {
        Intent start = new Intent().putExtra("qihoo_account_first_page", "bind");
        Robolectric.buildActivity(Host.class, start).setup();
        Bundle args = new Bundle();
        args.putString(MultiBindPresenter.tipsKey, "This number is bound to 2 accounts");
        args.putString(MultiBindPresenter.mobileKey, "+8613800000000");
        BindPagePresenter.last.navigateForResult("qihoo_account_multi_bind_view", args, 170);

        MultiBindPage page = MultiBindPage.last;
        assertEquals("This number is bound to 2 accounts", page.prompt);

        page.continueAction.call();
        assertNull(BindPagePresenter.last.returnedMobile);

        page.protocolChecked = true;
        page.continueAction.call();
        assertEquals("+8613800000000", BindPagePresenter.last.returnedMobile);
    }
}
