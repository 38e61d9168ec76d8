package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.pushsdk.client.PushService;
import com.qihoo.sdk.qhadsdk.QHAdSdk;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.sweeper.ui.SplashActivity;
import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;
import com.qihoo.smarthome.sweeper.util.UserInfoProvider;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import androidx.fragment.app.Fragment;

import app.accounts.util.ClickGuard;
import app.home.HomeFragment;
import app.settings.UserInfoManager;
import java.time.Duration;
import java.util.Map;
import java.util.Stack;

import standin.MainLooper;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in page as the start opens it (splash, consent agreed, the carriers asked first): each
 * way reads what the user typed, hands it to its sign-in stand-in or platform SDK, and the page
 * shows the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFromStartTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startStandIns() throws IOException {
        cloud = CloudServer.start();
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        System.setProperty("qhadsdk.api.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        // Nobody is signed in: the user store keeps its record in a static field across tests.
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
    }

    @After
    public void stopStandIns() {
        System.clearProperty("qhadsdk.api.url");
        cloud.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private AddAccountActivity signInPage() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        shadowOf(splash.get()).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        AddAccountActivity page = Robolectric.buildActivity(AddAccountActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Agrees to the terms, as the user does before a sign-in way.
        page.findViewById(R.id.protocol_checkbox).performClick();
        return page;
    }

    /** The shown view with this text, or the clickable item that holds it. */
    private static View tapTarget(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tapTarget(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page now on top of the account pages' stack. */
    private static View shown(AddAccountActivity page) {
        ViewGroup pages = page.getContentLayout();
        return pages.getChildAt(pages.getChildCount() - 1);
    }

    private static void tap(AddAccountActivity page, String text) {
        // The sign-in ways ignore a second tap within a second of the last one.
        ReflectionHelpers.setStaticField(ClickGuard.class, "lastClickTime", 0L);
        tapTarget(shown(page), text).performClick();
        idle();
    }

    private static void type(AddAccountActivity page, int id, String text) {
        ((EditText) shown(page).findViewById(id)).setText(text);
    }

    private static BaseViewFragment topPage(AddAccountActivity page) {
        Stack<String> stack = ReflectionHelpers.getField(page, "pageStack");
        Map<String, BaseViewFragment> pages = ReflectionHelpers.getField(page, "pageInstances");
        return pages.get(stack.peek());
    }

    @Test
    public void oneTapAsksTheCarriersBeforeThePasswordPage() {
        AddAccountActivity page = signInPage();
        // China Telecom's pre-login answered that it cannot be reached (the other carriers report
        // to statistics only), and only then did the password page open.
        assertTrue(ShadowLog.getLogsForTag("AccountReport").stream().anyMatch(log -> log.msg.startsWith("ct_login: ")));
        assertEquals("qihoo_account_login_view", page.getIntent().getStringExtra("qihoo_account_first_page"));
    }

    @Test
    public void passwordSignInReadsTheTypedAccountAndShowsTheAnswer() {
        AddAccountActivity page = signInPage();
        type(page, R.id.qihoo_accounts_auto_complete_input, "13800000000");
        assertFalse(shown(page).findViewById(R.id.login_btn).isEnabled());
        type(page, R.id.qihoo_accounts_password, "secret1");
        assertTrue(shown(page).findViewById(R.id.login_btn).isEnabled());

        shown(page).findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void socialWaysReachTheirPlatforms() {
        AddAccountActivity page = signInPage();
        tap(page, "Sign in with WeChat");
        // The WeChat SDK finds no WeChat app on this phone.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        tap(page, "Sign in with QQ");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("QQ sign-in is not available."));

        ShadowToast.reset();
        tap(page, "Sign in with Weibo");
        // The Weibo SDK first registers the app with Weibo's service, which cannot be reached here.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Weibo could not be reached."));
    }

    @Test
    public void phoneCodePageSendsTheNumberAndItsCodePageCountsDown() {
        AddAccountActivity page = signInPage();
        tap(page, "Sign in with a phone code");
        SmsPhoneViewFragment phonePage = (SmsPhoneViewFragment) topPage(page);
        type(page, R.id.qihoo_accounts_phone_et, "13800000000");
        shown(page).findViewById(R.id.protocol_checkbox).performClick();
        shown(page).findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

        // The code page, as the phone page opens it once the code is sent.
        phonePage.showSMSView(SmsVerifyPresenter.buildArgs(SmsVerifyTag.LOGIN, new Country("", "+86", "\\s*[0-9]{5,15}", ""), "13800000000", null));
        idle();
        TextView resend = shown(page).findViewById(R.id.qihoo_accounts_send_sms_code);
        String first = resend.getText().toString();
        idle();
        assertTrue(first, first.startsWith("Resend in "));
        assertTrue(!first.equals(resend.getText().toString()));
    }

    @Test
    public void registerSendsItsCheck() {
        AddAccountActivity page = signInPage();
        tap(page, "Register");
        type(page, R.id.qihoo_accounts_phone_et, "13800000000");
        shown(page).findViewById(R.id.protocol_checkbox).performClick();
        ShadowToast.reset();
        shown(page).findViewById(R.id.register_btn).performClick();
        idle();
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The account service's answer for a phone account with no nickname or user name, handed on
     * as the page's presenters hand a sign-in to the start's listener.
     */
    private static void signInAsPhoneAccount(AddAccountActivity page) {
        UserJsonInfo reply = new UserJsonInfo("user");
        reply.from("{\"errno\":0,\"data\":{\"user\":{\"qid\":\"1001\",\"secmobile\":\"138****0000\"}}}");
        reply.updateUserCookie(Map.of("Q", "q-1", "T", "t-1"));
        IAccountListener listener = (IAccountListener) page.getIntent().getSerializableExtra("qihoo_account_callback_listener");
        listener.handleLoginSuccess(page, reply.toUserTokenInfo("13800000000"));
        idle();
    }

    @Test
    public void aPhoneAccountIsGreetedByItsNumberOnTheMainScreenWhichStartsItsPush() throws Exception {
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        // The push delegate is process-wide: this test's start makes it for this application.
        ReflectionHelpers.setStaticField(com.qihoo.smarthome.app.push.PushDelegate.class, "mInstance", null);
        signInAsPhoneAccount(signInPage());
        Intent[] main = new Intent[1];
        MainLooper.waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && MainEntryActivityV2.class.getName().equals(started.getComponent().getClassName())) {
                main[0] = started;
            }
            return main[0] != null;
        });
        MainEntryActivityV2 screen = Robolectric.buildActivity(MainEntryActivityV2.class, main[0]).setup().get();
        Fragment home = screen.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof HomeFragment).findFirst().get();
        TextView hello = home.getView().findViewById(com.qihoo.smarthome.R.id.text_say_hello);
        assertEquals("Hi,138****0000", hello.getText().toString());

        // The main screen has the push start for the session that the sign-in got.
        boolean pushStarted = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            pushStarted |= PushService.class.getName().equals(service.getComponent().getClassName())
                    && AccUtil.getInstance().getSid().equals(service.getStringExtra("uid"));
        }
        assertTrue(pushStarted);
    }

    @Test
    public void theAdSdkStartedOnConsentTakesTheQidOfTheUserWhoSignsIn() {
        // The ad SDK and the user provider are process-wide: a first start has neither set up.
        QHAdSdk.contextOfAdSdk = null;
        QHAdSdk.qHAdConfig = null;
        ReflectionHelpers.setStaticField(UserInfoProvider.class, "instance", null);
        AddAccountActivity page = signInPage();
        assertNull(QHAdSdk.qHAdConfig.getQid());
        signInAsPhoneAccount(page);
        assertEquals("1001", QHAdSdk.qHAdConfig.getQid());
    }
}
