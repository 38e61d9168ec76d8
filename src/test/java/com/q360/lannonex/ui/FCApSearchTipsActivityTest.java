package com.q360.lannonex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.q360.lannonex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The hotspot-not-found page answers the search page: search again (OK) or leave the flow (102).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FCApSearchTipsActivityTest {

    private Activity launch() {
        Intent intent = new Intent().putExtra("extra_scan_pk", "360AI-CleanRobot-S6");
        return Robolectric.buildActivity(FCApSearchTipsActivity.class, intent).setup().get();
    }

    @Test
    public void searchAgainAnswersOkAndNamesTheDevice() {
        Activity activity = launch();
        TextView tips = activity.findViewById(R.id.tv_ap_search_tips);
        assertTrue(tips.getText().toString().contains("360AI-CleanRobot-S6"));

        activity.findViewById(R.id.btn_ap_search_again).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitAnswers102SoTheSearchPageClosesToo() {
        Activity activity = launch();

        activity.findViewById(R.id.btn_ap_search_exit).performClick();

        assertEquals(102, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
