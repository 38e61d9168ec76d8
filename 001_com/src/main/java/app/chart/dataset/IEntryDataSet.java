/*
 * Extends IDataSet with one extra accessor, the set's data set index.
 */
package app.chart.dataset;

import com.qihoo.chartlib.data.Entry;

public interface IEntryDataSet<T extends Entry> extends IDataSet<T> {
    int getDataSetIndex();
}
