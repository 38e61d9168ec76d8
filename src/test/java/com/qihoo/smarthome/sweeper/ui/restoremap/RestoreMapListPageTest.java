package com.qihoo.smarthome.sweeper.ui.restoremap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.UserInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.SweeperApi;
import app.settings.UserInfoManager;
import standin.cloud.CloudServer;

/** The saved-maps page ("map_restore_list" of the robot pages' hub) with no saved map in the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
public class RestoreMapListPageTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ReflectionHelpers.setStaticField(CleanClient.class, "cleanApi", null);
        ReflectionHelpers.setStaticField(SweeperApi.class, "instance", null);
        System.setProperty("sweeper.api.url", cloud.url());
        UserInfo user = new UserInfo();
        user.qid = "1001";
        user.setSessionId("sid-1");
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(user);
        cloud.clean().robotOnline("SN070", "Study robot", "S7");
        CleanClient.getCleanApi().bind("1", "1001").blockingFirst();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView open(String sn) {
        Bundle args = new Bundle();
        args.putString("sn", sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "map_restore_list").putExtras(args);
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof RestoreMapListFragment);
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void withoutSavedMapsThePageShowsTheEmptyHint() throws Exception {
        cloud.clean().addRecord("SN070", "clean-1", 30, 900);

        RecyclerView list = open("SN070");

        View page = (View) list.getParent();
        View empty = page.getRootView().findViewById(R.id.layout_empty_list);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingThePageStopsItsRobotUpdates() {
        List<?> listeners = ReflectionHelpers.getField(SweeperManager.getOrCreate("SN070"), "listeners");
        int before = listeners.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "map_restore_list").putExtra("sn", "SN070");
        ActivityController<FragmentsActivity> controller = Robolectric.buildActivity(FragmentsActivity.class, intent).setup();
        assertEquals(before + 1, listeners.size());

        controller.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void theRestoreDialogKeepsItsTextWhenTheScreenIsRecreated() throws Exception {
        Bundle args = new Bundle();
        args.putString("sn", "SN070");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "map_restore_list").putExtras(args);
        ActivityController<FragmentsActivity> controller = Robolectric.buildActivity(FragmentsActivity.class, intent).setup();
        Fragment page = controller.get().getSupportFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.image_tips_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        page = controller.get().getSupportFragmentManager().getFragments().get(0);
        Fragment dialog = page.getChildFragmentManager().findFragmentByTag("dialog_restore_map");
        TextView title = dialog.getView().findViewById(R.id.text_title);
        assertEquals("Use this map?", title.getText().toString());
    }
}
