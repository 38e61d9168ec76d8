package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qihoo.smarthome.sweeper.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInfoManagerTest {

    @Test
    public void savedUserInfoIsReadBackAndNothingSavedGivesAnEmptyOne() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo empty = new UserInfoManager(context).loadUserInfo();
        assertNotNull(empty);
        assertNull(empty.getQid());

        UserInfo user = new UserInfo();
        user.qid = "12345";
        user.mNickname = "robot owner";
        new UserInfoManager(context).setUserInfo(user);

        UserInfo read = new UserInfoManager(context).getUserInfo();
        assertEquals("12345", read.getQid());
        assertEquals("robot owner", read.mNickname);

        new UserInfoManager(context).setUserInfo(null);
        assertNull(new UserInfoManager(context).loadUserInfo().getQid());
    }
}
