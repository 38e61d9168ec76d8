/*
 * Adds bubble border width, maximum size and a fill flag to the entry data set contract for
 * BubbleEntry.
 */
package app.chart.dataset;

import com.qihoo.chartlib.data.BubbleEntry;

public interface IBubbleDataSet extends IEntryDataSet<BubbleEntry> {
    float getBubbleBorderWidth();

    float getMaxSize();

    boolean isBubbleFilled();
}
