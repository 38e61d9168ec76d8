package com.qihoo.smarthome.app.features.mycenter.personalinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.login.data.UserInfoHelper;
import com.qihoo.smarthome.app.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal info page shows the signed-in account: the title falls back from nickname to phone
 * number, the account line prefers the phone number over the login email; a picked avatar file that
 * is gone is reported instead of cropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyPersonalInfoActivityTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    private Activity open() {
        return Robolectric.buildActivity(MyPersonalInfoActivity.class, new Intent()).setup().get();
    }

    @Test
    public void showsNicknameAndPhoneOfTheSignedInAccount() {
        UserInfoHelper.saveUserInfo("{\"mNickname\":\"Ann\",\"mSecPhoneNumber\":\"13800000000\",\"mLoginEmail\":\"ann@example.com\"}");
        Activity activity = open();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.common_title_text)).getText().toString());
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.account_text)).getText().toString());
    }

    @Test
    public void withoutNicknameOrPhoneTheTitleIsTheUserNameAndTheAccountTheEmail() {
        UserInfoHelper.saveUserInfo("{\"mUsername\":\"ann360\",\"mLoginEmail\":\"ann@example.com\"}");
        Activity activity = open();
        assertEquals("ann360", ((TextView) activity.findViewById(R.id.common_title_text)).getText().toString());
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.account_text)).getText().toString());
    }

    @Test
    public void aPickedAvatarThatIsGoneIsReported() {
        UserInfoHelper.saveUserInfo("{\"mNickname\":\"Ann\"}");
        Activity activity = open();
        android.app.Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.content_fragment);
        fragment.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("result", "/no/such/avatar.png"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.send_img_file_not_exist), ShadowToast.getTextOfLatestToast());
    }
}
