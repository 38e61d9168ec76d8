package com.qihoo.smarthome.sweeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.settings.SweeperPrefs;

/** The dialog-only activity that push messages open: task award tips and the robot's forced update. */
@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {

    private static Intent agent() {
        return new Intent(RuntimeEnvironment.getApplication(), AgentActivity.class);
    }

    @Test
    public void forcedUpdateOpensTheRobotsFirmwarePageAndCloses() {
        AgentActivity agent = Robolectric.buildActivity(AgentActivity.class, agent().putExtra("sn", "SN9")).setup().get();
        DialogFragment dialog = (DialogFragment) agent.getSupportFragmentManager().findFragmentByTag("alert_force_update_dialog");
        assertNotNull(dialog);

        dialog.getDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(agent).getNextStartedActivity();
        assertEquals("firmware_update", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals("SN9", next.getStringExtra("sn"));
        assertTrue(agent.isFinishing());
    }

    @Test
    public void taskTipsShowOnlyWhenTheConfigTurnsTheTaskButtonOn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tips = agent().putExtra("dialog_name", "my_task_tips").putExtra("award", 20);

        SweeperPrefs.setShowTaskButton(app, 0);
        AgentActivity off = Robolectric.buildActivity(AgentActivity.class, tips).setup().get();
        assertTrue(off.isFinishing());

        SweeperPrefs.setShowTaskButton(app, 1);
        AgentActivity on = Robolectric.buildActivity(AgentActivity.class, tips).setup().get();
        assertNotNull(on.getSupportFragmentManager().findFragmentByTag("dialog_my_task_tips"));
    }
}
