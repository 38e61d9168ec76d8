package com.qihoo.smarthome.sweeper.ui.main;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.base.SweeperBaseC;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.SweeperMessageStore;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.settings.UserInfoManager;
import app.sweeper3.SweeperDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older message tab (MessageEntryFragment): the robots' stored messages, opening a robot, the tab switch, delete and a new message. */
@RunWith(RobolectricTestRunner.class)
public class MessageEntryFragmentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.qid = "1001";
        UserInfoManager.getInstance(app).setUserInfo(user);
        SweeperDatabase.getInstance().init(app);
        SweeperDatabase.getInstance().getSession().getSweeperMessageDao().deleteAll();
        SweeperManager.clearAll();
        Sweeper sweeper = new Sweeper();
        sweeper.setSn("SN1");
        sweeper.setTitle("Kitchen");
        SweeperDatabase.getInstance().getSession().insertOrReplace(sweeper);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static SweeperMessage message(long time, String text) {
        return new SweeperMessage(null, 0, time, 2001, "SN1", text);
    }

    private MessageEntryFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageEntryFragment entry = new MessageEntryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, entry).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    private static RecyclerView list(MessageEntryFragment entry) {
        return entry.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void storedMessagesAreListedNewestFirstAndTheSystemTitleSwitchesPage() throws Exception {
        SweeperMessageStore.saveMessage(message(1000L, "older"));
        SweeperMessageStore.saveMessage(message(2000L, "newer"));
        PrefsHelper.addRedDotFlags(app, 2);
        PrefsHelper.addUnreadMsgCount(app, "SN1", 2);
        MessageEntryFragment entry = open();
        RecyclerView list = list(entry);
        // header row, divider row, then the two messages
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(2).findViewById(R.id.text_message);
        assertEquals("newer", first.getText().toString());
        // opening the tab clears the sweeper red dot and the robot's unread count
        assertEquals(0, PrefsHelper.getRedDotFlags(app) & 2);
        waitFor(() -> {
            Map<String, Integer> counts = PrefsHelper.getUnreadMsgCounts(app);
            return counts != null && Integer.valueOf(0).equals(counts.get("SN1"));
        });

        // a message opens its robot's page
        list.getChildAt(2).performClick();
        android.content.Intent started = shadowOf(entry.getActivity()).getNextStartedActivity();
        assertEquals("main", started.getStringExtra("type"));
        assertEquals("SN1", started.getStringExtra("sn"));

        list.getChildAt(0).findViewById(R.id.text_system_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) entry.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void deleteRemovesTheMessageAndANewOneIsShownWhenSaved() throws Exception {
        SweeperMessageStore.saveMessage(message(1000L, "only"));
        MessageEntryFragment entry = open();
        RecyclerView list = list(entry);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        list.getChildAt(2).findViewById(R.id.btn_delete).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(SweeperMessageStore.loadMessagesBySn("SN1").isEmpty());
        View empty = entry.getView().findViewById(R.id.layout_exception);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // a robot message saved later (the push handler's event) reloads the list
        SweeperMessageStore.saveMessage(message(3000L, "pushed"));
        SweeperManager.getEventProcessor().onNext(new SweeperBaseC());
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        waitFor(() -> empty.getVisibility() != View.VISIBLE);
    }
}
