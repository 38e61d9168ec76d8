package com.q360.lannonex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.q360.lannonex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FCApCompatTipsActivityTest {

    @Test
    public void showsTheRobotsHotspotAndOpensWifiSettings() {
        Intent start = new Intent().putExtra("extra_scan_pk", "robot-ap-12");
        FCApCompatTipsActivity activity = Robolectric.buildActivity(FCApCompatTipsActivity.class, start).setup().get();

        assertEquals("robot-ap-12", ((TextView) activity.findViewById(R.id.tv_ssid_sub_txt)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_ssid_txt)).getText().toString().contains("robot-ap-12"));

        activity.findViewById(R.id.btn_action).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
