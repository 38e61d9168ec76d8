package com.qihoo360.accounts.ui.a;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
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
import com.qihoo.smarthome.wxapi.WXEntryActivity;
import com.qihoo360.accounts.api.auth.AccountService;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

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

    /** The WeChat app's certificate, which the WeChat SDK checks before it asks WeChat. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** WeChat's answer as the WeChat app sends it: the SDK's Bundle form, to the app's wxapi.WXEntryActivity. */
    private void weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        idle();
    }

    @Test
    public void weChatsCodeSignsInItsAccountAndItsCancelLeavesThePage() throws Exception {
        ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        AccountService.addThirdPartyAccount("weixin", "wx-code-1", "2002", "wx_2002", "Wei", "q-2", "t-2");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        AddAccountActivity page = signInPage();
        tap(page, "Sign in with WeChat");
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(page.authCancelled);

        tap(page, "Sign in with WeChat");
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // The sign-in service knows the code's account: the pages save it and the main screen greets it.
        assertEquals("Hi,Wei", greetingOnMainScreen());
        assertEquals("q-2", UserInfoManager.getInstance(app).getUserInfo().getQ());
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
        assertEquals("Hi,138****0000", greetingOnMainScreen());

        // The main screen has the push start for the session that the sign-in got.
        boolean pushStarted = false;
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            pushStarted |= PushService.class.getName().equals(service.getComponent().getClassName())
                    && AccUtil.getInstance().getSid().equals(service.getStringExtra("uid"));
        }
        assertTrue(pushStarted);
    }

    /** The main screen that the sign-in opens, and its greeting of the signed-in user. */
    private String greetingOnMainScreen() throws InterruptedException {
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
        return hello.getText().toString();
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
