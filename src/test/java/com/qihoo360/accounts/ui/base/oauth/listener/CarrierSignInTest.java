package com.qihoo360.accounts.ui.base.oauth.listener;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.qihoo.socialize.AuthApi;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Third-party and carrier one-tap sign-in: the platform's answer goes to the account service,
 * and every failure reaches the sign-in page as an auth error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarrierSignInTest {

    private final List<String> events = new ArrayList<>();

    private final OAuthCallback callback = new OAuthCallback() {
        @Override
        public void onPlatformSelected(String platform) {
            events.add("selected " + platform);
        }

        @Override
        public void onAuthStart(String platform, int action, Map<String, String> data) {
            events.add("start " + platform);
        }

        @Override
        public void onUserInfoReceived(String platform, UserTokenInfo info) {
            events.add("user " + info.qid);
        }

        @Override
        public void onLoginSuccess(String accessToken, String openId, boolean mustBind, String platform, String showUserInfoView) {
            events.add("login " + platform);
        }

        @Override
        public void onAuthError(int errType, int errno, String errmsg) {
            events.add("error " + errType + " " + errno);
        }

        @Override
        public void onUserLoginSuccess(String platform, String nickname, String mobile, String userIdBinded, String qidBinded) {
            events.add("user login " + platform);
        }

        @Override
        public void onBindError(int errType, int errno, String errmsg) {
            events.add("bind error " + errno);
        }

        @Override
        public void onBindSuccess(String platform) {
            events.add("bind " + platform);
        }
    };

    @Test
    public void carrierTokenIsSentToTheAccountServiceAndItsFailureReachesThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarrierAuthListener listener = new CarrierAuthListener(activity, new Bundle(), callback);
        Map<String, String> answer = new HashMap<>();
        answer.put("accessCode", "ct-access-code");
        answer.put("gwAuth", "gw");
        answer.put("version", "1");

        listener.onComplete("ct_login", 1, answer);
        shadowOf(Looper.getMainLooper()).idle();

        // the stand-in account service is offline: network error 10001/20100
        assertEquals(List.of("start ct_login", "error 10001 20100"), events);
    }

    @Test
    public void signInWithAnUnconfiguredPlatformFailsAsAConfigurationError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CarrierAuthListener listener = new CarrierAuthListener(activity, new Bundle(), callback);

        AuthApi.get(activity).oauthVerify(activity, "no_such_platform", listener);

        // error type 30000 is reported as auth type 10003, not the carrier's own 1008
        assertEquals(List.of("error 10003 35002"), events);
    }
}
