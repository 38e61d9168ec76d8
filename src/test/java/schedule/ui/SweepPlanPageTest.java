package schedule.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RobotPush;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's timers: the list's "+" opens a new timer ("set_time"), and its OK sends the timers to the robot; the list
 * keeps its own robot's timers when another robot's answer is pushed.
 */
@RunWith(RobolectricTestRunner.class)
public class SweepPlanPageTest {

    private static final String SN = "SN-P1";
    private CloudServer cloud;

    @After
    public void stopCloud() {
        cloud.stop();
    }

    @Test
    public void aNewTimerWhoseModePickerIsConfirmedUntouchedKeepsAuto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        RobotPush.supports(cloud, SN, new JSONObject().put("timedSweepMode", 1));
        // The robot answers the list's request: no timers yet.
        FragmentsActivity list = listWithTimers(app, new JSONArray());
        View plus = list.findViewById(R.id.image_plus);
        RobotPush.waitFor(() -> plus.getVisibility() == View.VISIBLE);
        plus.performClick();
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("set_time", opened.getStringExtra(FragmentsActivity.EXTRA_TYPE));

        FragmentsActivity plan = Robolectric.buildActivity(FragmentsActivity.class, opened).setup().get();
        plan.findViewById(R.id.layout_start_time).performClick();
        tapOk(plan, "time_picker_dialog");
        TextView mode = plan.findViewById(R.id.text_sweep_mode);
        assertEquals(app.getString(R.string.mode_auto), mode.getText().toString());
        plan.findViewById(R.id.layout_sweep_mode).performClick();
        tapOk(plan, "string_picker_dialog");
        assertEquals(app.getString(R.string.mode_auto), mode.getText().toString());
        plan.findViewById(R.id.btn_set_ok).performClick();

        RobotPush.waitFor(() -> RobotPush.lastCommand(cloud, SN, "21001") != null);
        JSONObject timer = new JSONObject(RobotPush.lastCommand(cloud, SN, "21001").getString("data")).getJSONArray("value").getJSONObject(0);
        assertEquals("auto", timer.getString("workNoisy"));
    }

    @Test
    public void deletingATimerAgainAfterATimeoutKeepsTheOtherTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        // The robot has two timers, 08:00 and 16:00.
        FragmentsActivity list = listWithTimers(app, new JSONArray().put(timer(8 * 3600)).put(timer(16 * 3600)));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        RobotPush.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        FragmentsActivity plan = Robolectric.buildActivity(FragmentsActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();

        // The 08:00 timer is deleted; the robot does not confirm within 30 s, so the user deletes again.
        for (int attempt = 1; attempt <= 2; attempt++) {
            plan.findViewById(R.id.text_delete).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment editor = plan.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            DialogFragment ask = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("alert_set_time_dialog");
            ask.getDialog().findViewById(R.id.btn_confirm).performClick();
            int sent = attempt;
            RobotPush.waitFor(() -> cloud.clean().commands(SN).stream().filter(c -> c.optString("infoType").equals("21001")).count() == sent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        }
        JSONArray left = new JSONObject(RobotPush.lastCommand(cloud, SN, "21001").getString("data")).getJSONArray("value");
        assertEquals(1, left.length());
        assertEquals(16 * 3600, left.getJSONObject(0).getLong("startTime"));
    }

    @Test
    public void anotherRobotsTimersDoNotReplaceThisRobotsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SweeperManager.clearAll();
        cloud = SignedInOwner.startWithRobot(app, SN);
        // This robot answers with its one timer; a second robot of the account then answers its own request with two.
        FragmentsActivity list = listWithTimers(app, new JSONArray().put(timer(57600)));
        RecyclerView timers = list.findViewById(R.id.recycler_view);
        RobotPush.waitFor(() -> timers.getAdapter().getItemCount() == 1);
        RobotPush.answers(app, "SN-P2", "21002", "t-other",
                new JSONObject().put("timeZone", 0).put("value", new JSONArray().put(timer(28800)).put(timer(36000))));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, timers.getAdapter().getItemCount());
    }

    /** The robot's timers list ("sweep_plan"), once this robot has answered the list's request with these timers. */
    private FragmentsActivity listWithTimers(Application app, JSONArray timers) throws Exception {
        FragmentsActivity list = Robolectric.buildActivity(FragmentsActivity.class, new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "sweep_plan").putExtra("sn", SN)).setup().get();
        RobotPush.waitFor(() -> RobotPush.lastCommand(cloud, SN, "21002") != null);
        RobotPush.answers(app, SN, "21002", RobotPush.lastCommand(cloud, SN, "21002").optString("taskid"),
                new JSONObject().put("timeZone", 0).put("value", timers));
        return list;
    }

    /** OK on the picker that the page shows under this tag, its wheel as it opened. */
    private static void tapOk(FragmentsActivity page, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment editor = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        DialogFragment picker = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag(tag);
        picker.getDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject timer(long startTime) throws Exception {
        return new JSONObject().put("startTime", startTime).put("active", true).put("unlock", true)
                .put("period", new JSONArray().put(1)).put("workNoisy", "auto");
    }
}
