package com.qihoo.smarthome.sweeper.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qihoo.chartlib.charts.LineChart;
import com.qihoo.chartlib.data.LineData;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.RecentlyCleanListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.chart.dataset.ILineDataSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SweepInfoChartViewTest {

    private static RecentlyCleanListInfo info() {
        RecentlyCleanListInfo info = new RecentlyCleanListInfo();
        info.setWeekAreaList(new ArrayList<>(Arrays.asList(10, 20, 30)));
        info.setWeekTimeList(new ArrayList<>(Arrays.asList(600, 1200)));
        ArrayList<Integer> month = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            month.add(i * 5);
        }
        info.setMonthAreaList(month);
        return info;
    }

    private static ILineDataSet firstSet(SweepInfoChartView view) {
        LineChart chart = view.findViewById(R.id.linechart);
        LineData data = chart.getLineData();
        return data.getDataSets().get(0);
    }

    @Test
    public void weekDataIsPaddedToSevenPointsWithEmptyLabelsForTheFiller() {
        SweepInfoChartView view = new SweepInfoChartView(RuntimeEnvironment.getApplication());
        view.setDataFromNet(info());

        ILineDataSet set = firstSet(view);
        assertEquals(7, set.getEntryCount());
        assertEquals(30f, set.getEntryForIndex(2).getY(), 0f);
        assertEquals(-1f, set.getEntryForIndex(6).getY(), 0f);
        assertEquals("", set.getValueFormatter().getFormattedValue(-1f));
        assertTrue(set.getValueFormatter().getFormattedValue(30f).startsWith("30"));
    }

    @Test
    public void timeTabShowsMinutesAndMonthTabStretchesTheAxisToSevenPointsAPage() {
        SweepInfoChartView view = new SweepInfoChartView(RuntimeEnvironment.getApplication());
        view.setDataFromNet(info());

        view.findViewById(R.id.tv_option_time).performClick();
        ILineDataSet time = firstSet(view);
        assertEquals(600f, time.getEntryForIndex(0).getY(), 0f);
        assertTrue(time.getValueFormatter().getFormattedValue(600f).startsWith("10"));

        view.findViewById(R.id.tv_option_area).performClick();
        view.findViewById(R.id.tv_month_title).performClick();
        assertTrue(view.findViewById(R.id.tv_month_title).isSelected());
        ILineDataSet month = firstSet(view);
        assertEquals(31, month.getEntryCount());
        LineChart chart = view.findViewById(R.id.linechart);
        assertEquals(31f / 7f, chart.getViewPortHandler().getScaleX(), 0.001f);
        assertEquals(View.VISIBLE, chart.getVisibility());
    }
}
