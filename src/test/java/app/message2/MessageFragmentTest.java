package app.message2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.SystemMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.settings.UserInfoManager;
import app.sweeper3.SweeperDatabase;

/** The message box page: it loads the stored messages when shown, or shows its empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageFragmentTest {

    @Before
    public void setUp() {
        SweeperDatabase.getInstance().init(RuntimeEnvironment.getApplication());
        // The page's red-dot reset reads the signed-in user through this singleton.
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication());
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().deleteAll();
        SweeperDatabase.getInstance().getSession().getSystemMessageDao().deleteAll();
    }

    private View showPage() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        View view = fragment.getView();
        // The load runs on the page's own thread and posts the result to the main thread.
        for (int i = 0; i < 100 && view.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE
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
    public void storedSystemMessageIsListed() throws Exception {
        SweeperDatabase.getInstance().getSession().getSystemMessageDao()
                .insert(new SystemMessage(100L, 2, 1, 0, "", "", "title", "content", "", ""));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
