package com.qihoo.smarthome.sweeper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.util.AppContext;
import com.qihoo.smarthome.sweeper.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.settings.UserInfoManager;

/**
 * The user who signed in is the one the robot pages read from the user provider and the account
 * pages and push read from the account record; the robot pages keep it until refreshed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInfoProviderTest {

    @Test
    public void theSignedInUserReachesTheRobotPagesAndTheAccountRecord() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        ReflectionHelpers.setStaticField(UserInfoManager.class, "instance", null);
        UserInfoProvider provider = new UserInfoProvider(app);
        // Nobody signed in: the user is empty, not missing.
        assertNull(provider.readUserInfo().getQid());

        UserInfo signedIn = new UserInfo();
        signedIn.qid = "1001";
        signedIn.mNickname = "Ann";
        signedIn.setSessionId("S1");
        signedIn.setPushKey("P1");
        UserInfoManager.getInstance(app).setUserInfo(signedIn);
        provider.refreshUserInfo();
        assertEquals("1001", provider.getUserInfo().getQid());
        assertEquals("S1", provider.getUserInfo().getSessionId());
        assertEquals("S1", AccUtil.getInstance().getSid());
        assertEquals("P1", AccUtil.getInstance().getPushKey());

        AccUtil.getInstance().setNickName("Bea");
        assertEquals("Bea", UserInfoManager.getInstance(app).getUserInfo().getShowName());
        assertEquals("Ann", provider.getUserInfo().getShowName());
        provider.refreshUserInfo();
        assertEquals("Bea", provider.getUserInfo().getShowName());
    }
}
