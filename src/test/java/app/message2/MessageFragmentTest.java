package app.message2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.db.GreenDaoUtil;
import com.qihoo.smarthome.sweeper.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.UserInfoManager;
import app.sweeper3.SweeperDatabase;

/** The message box page: it loads the stored messages when shown, or shows its empty view. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Before
    public void setUp() {
        // The signed-in user's messages: the robots' and the pushed system messages (both stores
        // are process-wide).
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().deleteAll();
        GreenDaoUtil.GreenDaoUtilHolder.INSTANCE.getDaoSession().getMessageBoxEntityDao().deleteAll();
    }

    private View showPage() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        View view = fragment.getView();
        // The load runs on the page's own thread and posts the result to the main thread.
        for (int i = 0; i < 1000 && view.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE
                && view.findViewById(R.id.layout_empty_message).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void emptyStoreShowsTheEmptyView() throws Exception {
        View view = showPage();
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_empty_message).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void pageLeftWhileItsLoadIsPostedIgnoresTheResult() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.setUserVisibleHint(true);
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        // The page goes before the main thread shows the loaded list.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragment.getView());
    }
}
