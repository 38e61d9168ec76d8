package com.qihoo.sweeper.accountmanage;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.ui.SplashActivity;
import com.qihoo360.accounts.ui.a.AddAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

import app.launcher.ActivityLauncher;
import app.settings.SweeperPrefs;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account page of a signed-in user, opened as my center opens it: it shows the sign-in
 * service's answers, and signing out clears the user and brings the sign-in page back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

    private CloudServer cloud;
    private Application app;
    private Activity accountPage;

    @Before
    public void openTheAccountPage() throws IOException {
        cloud = CloudServer.start();
        System.setProperty("sweeper.api.url", cloud.url());
        System.setProperty("sweeper.config.url", cloud.url());
        app = RuntimeEnvironment.getApplication();
        SweeperPrefs.setPrivacyPolicyFlag(app, 1);
        // The user store keeps its record in a static field across tests.
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.q = "q1";
        user.t = "t1";
        user.u = "owner";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(app).setUserInfo(user);

        ActivityLauncher.open(app, "account_manage", null);
        accountPage = Robolectric.buildActivity(AccountManageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
    }

    @After
    public void stopStandIns() {
        cloud.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theAccountPageAndItsNicknamePageShowTheServicesAnswer() {
        // The account's refresh ends in the sign-in service's network error, which the page shows.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("The network is not available."));

        accountPage.findViewById(R.id.account_nick_name).performClick();
        Activity nickPage = Robolectric.buildActivity(SettingNickNameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) nickPage.findViewById(R.id.edit_nick_name)).setText("Neo");
        ShadowToast.reset();
        nickPage.findViewById(R.id.btn_right_text).performClick();
        idle();
        assertEquals("The network is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutClearsTheUserAndOpensTheSignInPage() {
        accountPage.findViewById(R.id.layout_logout).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.layout_dialog_positive_btn).performClick();
        idle();

        assertTrue(accountPage.isFinishing());
        assertEquals(null, UserInfoManager.getInstance(app).loadUserInfo().getSessionId());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        idle();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(AddAccountActivity.class.getName(), signIn.getComponent().getClassName());
    }
}
