package com.qihoo.smarthome.sweeper.entity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** What the robot's state, its timed plans and its consumables show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SweepDescriptionTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void namesTimedPlansByTheirWeekdays() {
        SweepStrategy plan = new SweepStrategy();
        plan.setPeriod(Arrays.asList(1, 2, 3, 4, 5));
        assertEquals(SweepStrategy.MODE_WORKDAY, plan.getMode());
        assertEquals("Workdays", plan.getDesc(context));

        plan.setPeriod(Arrays.asList(1, 3));
        assertEquals("Custom(Mon、Wed)", plan.getDesc(context));

        plan.setMode(SweepStrategy.MODE_ONCE);
        assertEquals("Once", plan.getDesc(context));
        plan.setCleanMode(1);
        assertEquals("Mop", plan.getCleanModeDesc(context));
    }

    @Test
    public void describesTheRobotsState() {
        Sweeper sweeper = new Sweeper();
        sweeper.setOnline(1);
        sweeper.setState(SweepState.SWEEPING);
        assertEquals("Cleaning", sweeper.getStateDesc(context));

        sweeper.setMopStatus(2);
        assertEquals("Mopping", sweeper.getStateDesc(context));

        sweeper.setState(SweepState.CHARGING);
        sweeper.setBPStatus(1);
        assertEquals("Low battery protection on", sweeper.getStateDesc(context));

        sweeper.setOnline(0);
        assertEquals("Offline", sweeper.getStateDesc(context));
    }

    @Test
    public void countsTheLifeLeftOfAConsumable() {
        ConsumableInfo filter = new ConsumableInfo("Filter", "filter", "icon", 300, 120.6f);
        assertEquals(179, filter.getRestHour());
        assertEquals(59, filter.getRestPercentage());

        filter.setUseTime(310);
        assertEquals(0, filter.getRestHour());
        assertEquals(0, filter.getRestPercentage());
    }
}
