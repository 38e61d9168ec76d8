package com.qihoo.smarthome.app.features.rtick;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.qihoo.smarthome.sweeper.SweeperApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The share and about pages count their actions through Rtick into the app's usage statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class RtickTest {

    @Test
    public void statsAreCountedPerIdAndPagesPerName() {
        Rtick.addStat("2007");
        Rtick.addStat("2007");
        Rtick.addStatNumber("2008", 3);
        Rtick.onPageStart("about");

        SharedPreferences stats = SweeperApplication.getInstance().getSharedPreferences("qh_stat_agent", 0);
        assertEquals(2, stats.getInt("event_2007", 0));
        assertEquals(3, stats.getInt("event_2008", 0));
        assertEquals(1, stats.getInt("event_page_about", 0));
    }
}
