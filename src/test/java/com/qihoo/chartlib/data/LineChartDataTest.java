package com.qihoo.chartlib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qihoo.chartlib.components.AxisBase;
import com.qihoo.chartlib.components.YAxis;
import com.qihoo.chartlib.utils.Transformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart.dataset.ILineDataSet;
import chart.axis.DefaultYAxisMinimumCalculator;
import chart.provider.LineDataProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LineChartDataTest {

    private static LineDataSet weekSet() {
        List<Entry> entries = new ArrayList<>(Arrays.asList(
                new Entry(0f, 12f), new Entry(1f, 30f), new Entry(2f, -4f), new Entry(4f, 18f)));
        return new LineDataSet(entries, "week");
    }

    @Test
    public void lineDataComputesBoundsAndAxisRangeFromItsSets() {
        LineDataSet set = weekSet();
        LineData data = new LineData(new ArrayList<ILineDataSet>(Arrays.asList((ILineDataSet) set)));

        assertEquals(-4f, data.getYMin(), 0f);
        assertEquals(30f, data.getYMax(), 0f);
        assertEquals(0f, data.getXMin(), 0f);
        assertEquals(4f, data.getXMax(), 0f);

        AxisBase axis = new YAxis(YAxis.AxisDependency.LEFT);
        axis.setSpaceMax(5f);
        axis.calculate(data.getYMin(), data.getYMax());
        assertEquals(-4f, axis.getAxisMinimum(), 0f);
        assertEquals(35f, axis.getAxisMaximum(), 0f);

        // A fixed minimum wins over the data.
        axis.setAxisMinimum(0f);
        axis.calculate(data.getYMin(), data.getYMax());
        assertEquals(0f, axis.getAxisMinimum(), 0f);
        assertEquals(35f, axis.mAxisRange, 0f);

        // Adding an entry widens the bounds once the data is recomputed.
        set.addEntry(new Entry(5f, 50f));
        data.calcMinMax();
        assertEquals(50f, data.getYMax(), 0f);
    }

    @Test
    public void entryLookupRoundsBetweenPoints() {
        LineDataSet set = weekSet();
        assertEquals(2f, set.getEntryForXValue(3.2f, Float.NaN, DataSet.Rounding.DOWN).getX(), 0f);
        assertEquals(4f, set.getEntryForXValue(2.2f, Float.NaN, DataSet.Rounding.UP).getX(), 0f);
        assertEquals(2f, set.getEntryForXY(2.4f, 0f).getX(), 0f);

        set.calcMinMax(1f, 2f);
        assertEquals(-4f, set.getYMin(), 0f);
        assertEquals(30f, set.getYMax(), 0f);

        LineDataSet empty = new LineDataSet(null, "empty");
        assertNull(empty.getEntryForXY(1f, 1f));
        assertEquals(0f, empty.getXRange(), 0f);
    }

    @Test
    public void lineModeAndClampedStyle() {
        LineDataSet set = weekSet();
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        assertTrue(set.isDrawCubic());
        set.setLineWidth(40f);
        assertEquals(10f, set.getLineWidth(), 0f);
        set.setFillFormatter(null);
        assertTrue(set.getFillFormatter() instanceof DefaultYAxisMinimumCalculator);
    }

    @Test
    public void defaultFillMinimumFollowsTheSignOfTheData() {
        LineDataSet set = weekSet();
        final LineData data = new LineData(new ArrayList<ILineDataSet>(Arrays.asList((ILineDataSet) set)));
        LineDataProvider provider = new LineDataProvider() {
            public LineData getLineData() { return data; }
            public boolean isInverted(YAxis.AxisDependency axis) { return false; }
            public Transformer getTransformer(YAxis.AxisDependency axis) { return new Transformer(); }
            public BarLineData getData() { return data; }
            public float getHighestVisibleX() { return 4f; }
            public float getLowestVisibleX() { return 0f; }
            public float getMaxHighlightDistance() { return 0f; }
            public int getMaxVisibleCount() { return 100; }
            public float getYChartMax() { return 35f; }
            public float getYChartMin() { return -10f; }
        };
        // Data dips below zero: the fill goes down to 0.
        assertEquals(0f, set.getFillFormatter().calculate(set, provider), 0f);
        assertSame(data, provider.getLineData());
    }

    @Test
    public void transformerMapsValuesIntoTheContentArea() {
        Transformer t = new Transformer();
        t.prepareMatrix(10f, 20f, 100f, 50f, 0f, 4f, 0f, 10f, false);
        float[] pts = {0f, 0f, 4f, 10f};
        t.pointValuesToPixel(pts);
        assertEquals(10f, pts[0], 0.001f);
        assertEquals(70f, pts[1], 0.001f);
        assertEquals(110f, pts[2], 0.001f);
        assertEquals(20f, pts[3], 0.001f);
    }
}
