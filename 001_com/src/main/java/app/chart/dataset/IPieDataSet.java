/*
 * Declares pie-specific settings for PieEntry sets directly on IDataSet. These are slice spacing,
 * selection shift and color, and where values and y values are placed. They also cover the color,
 * width, offset and two lengths of value lines, and whether entry labels and slice colors are
 * used.
 */
package app.chart.dataset;

import com.qihoo.chartlib.data.PieDataSet;
import com.qihoo.chartlib.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
    Integer getValueLineColor();

    PieDataSet.ValuePosition getValuePosition();

    PieDataSet.ValuePosition getYValuePosition();

    float getSelectionShift();

    int getSelectedColor();

    float getSliceSpace();

    float getValueLineLength2();

    float getValueLineLength();

    float getValueLineOffset();

    float getValueLineWidth();

    boolean isDrawEntryLabels();

    boolean isUseValueColorForLine();

    boolean isUsingSliceColors();
}
