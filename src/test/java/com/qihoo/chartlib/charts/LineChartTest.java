package com.qihoo.chartlib.charts;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.chartlib.data.Entry;
import com.qihoo.chartlib.data.LineData;
import com.qihoo.chartlib.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LineChartTest {

    private static LineChart monthChart() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            entries.add(new Entry(i, i * 2));
        }
        chart.setData(new LineData(new LineDataSet(entries, "")));
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 300);
        return chart;
    }

    private static void draw(LineChart chart) {
        chart.draw(new Canvas(Bitmap.createBitmap(700, 300, Bitmap.Config.ARGB_8888)));
    }

    private static void touch(LineChart chart, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, 100f, 0);
        chart.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void zoomedChartScrollsToTheLastPageAndStaysWithinItsContent() {
        LineChart chart = monthChart();
        chart.zoom(31f / 7f, 1f, 0f, 0f);
        chart.moveViewToX(24);
        draw(chart);
        // x = 24 would leave empty room on the right, so the view stops at the last page.
        float lastPage = -700f * (31f / 7f - 1f);
        assertEquals(lastPage, chart.getViewPortHandler().getTransX(), 0.5f);

        touch(chart, MotionEvent.ACTION_DOWN, 300f);
        touch(chart, MotionEvent.ACTION_MOVE, 400f);
        assertEquals(lastPage + 100f, chart.getViewPortHandler().getTransX(), 0.5f);
        touch(chart, MotionEvent.ACTION_MOVE, 5000f);
        assertEquals(0f, chart.getViewPortHandler().getTransX(), 0.5f);
        touch(chart, MotionEvent.ACTION_CANCEL, 5000f);
    }

    @Test
    public void zoomBelowOneIsHeldAtTheMinimumScale() {
        LineChart chart = monthChart();
        chart.setScaleMinima(1, 1);
        chart.zoom(0f, 1f, 0f, 0f);
        assertEquals(1f, chart.getViewPortHandler().getScaleX(), 0f);
    }
}
