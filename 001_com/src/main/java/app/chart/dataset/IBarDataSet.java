/*
 * Declares the bar-specific settings a BarEntry data set exposes on top of IEntryDataSet: spacing,
 * border width, stacking, fills and stack labels.
 */
package app.chart.dataset;

import com.qihoo.chartlib.data.BarEntry;
import com.qihoo.chartlib.utils.Fill;

import java.util.List;

public interface IBarDataSet extends IEntryDataSet<BarEntry> {
    int getBarSpace();

    float getBarBorderWidth();

    boolean isStacked();

    int getStackEntryCount();

    int getStackCount();

    Fill getFill(int index);

    List<Fill> getFills();

    int getMaxStackSize();

    String[] getStackLabels();
}
